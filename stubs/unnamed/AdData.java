// Stand-in for the out-of-app ad SDK's loaded ad (not on Maven Central): its info (type, ready)
// and network, and its dismiss/destroy. With no ad service none is ever loaded.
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

   public static class AdNetwork {
      private final String name;

      public AdNetwork(String name) {
         this.name = name;
      }

      public boolean isAdmobAd() { return "admob".equals(name); }
      public boolean isFbAd() { return "facebook".equals(name); }
   }

   public static class AdInfo {
      public final AdType adType;
      public final AdNetwork network;
      private boolean ready;

      public AdInfo(AdType adType, AdNetwork network) {
         this.adType = adType;
         this.network = network;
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
