// Stand-in for the ad SDK's ad network source (not on Maven Central): id and name.
package unnamed;

public class AdSource {
   private final int sourceId;
   private final String name;

   public AdSource(int sourceId, String name) {
      this.sourceId = sourceId;
      this.name = name;
   }

   public int getSourceId() { return sourceId; }
   public String getName() { return name; }
}
