// Stand-in for the ad SDK's rewarded-video callback (the SDK is not on Maven Central): what
// AdManager.showVideoAd answers through. onRewarded(isSupply): false = watched to the end,
// true = no fill / supply.
package unnamed;

public interface RewardedVideoCallback {
   void onRewarded(boolean isSupply);

   void onDestroy();
}
