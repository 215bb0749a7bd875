// Stand-in for the out-of-app ad SDK's loaded ad (not on Maven Central): its info (type, ready)
// and its dismiss/destroy. With no ad service none is ever loaded.
package unnamed;

public class AdData {
   public static class AdType {
      private final boolean interstitial, admobInterstitial;

      public AdType(boolean interstitial, boolean admobInterstitial) {
         this.interstitial = interstitial;
         this.admobInterstitial = admobInterstitial;
      }

      public boolean isInterstitial() { return interstitial; }
      public boolean isAdmobInterstitial() { return admobInterstitial; }
   }

   public static class AdInfo {
      public final AdType adType;
      private boolean ready;

      public AdInfo(AdType adType) {
         this.adType = adType;
      }

      public boolean isReady() { return ready; }
   }

   private final AdInfo adInfo;

   public AdData(AdInfo adInfo) {
      this.adInfo = adInfo;
   }

   public AdInfo getAdInfo() { return adInfo; }

   public void dismiss() {
      adInfo.ready = false;
   }

   public void destroy() {
      dismiss();
   }
}
