// Stand-in for the out-of-app ad SDK's ad container (not on Maven Central): the slot an ad is
// requested for, handed to the listeners with each event.
package unnamed;

public class AdContainer {
   public final int slotId;

   public AdContainer(int slotId) {
      this.slotId = slotId;
   }
}
