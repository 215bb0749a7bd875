// Stand-in for the out-of-app ad SDK's ad controller interface (not on Maven Central), which
// SingletonAdDelegate implements.
package unnamed;

import android.app.Activity;

public interface AdController {
   boolean showAd(int adType);

   boolean canShow(int adType);

   boolean showAdIn(int adType, Activity activity);

   boolean canShowIn(int adType, Activity activity);

   boolean showAdWithListener(int adType, Activity activity, AdListener listener);

   boolean loadAds(Activity activity, boolean showLoading);
}
