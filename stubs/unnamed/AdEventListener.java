// Stand-in for the out-of-app ad SDK's ad event listener (not on Maven Central): a class whose
// events do nothing unless a caller overrides them.
package unnamed;

public class AdEventListener {
   public void onAdRequest(AdContainer container) {
   }

   public void onAdFinish(boolean loaded, AdContainer container, AdData data) {
   }

   public void onAdShow(AdContainer container, AdData data) {
   }

   public void onAdClick(AdContainer container, AdData data) {
   }

   public void onAdClose(AdContainer container, AdData data) {
   }
}
