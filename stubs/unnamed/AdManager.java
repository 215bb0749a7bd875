// Stand-in for the ad SDK's facade (not on Maven Central). No ad service behind it: nothing is
// ever ready or cached, loads and shows have nothing to show, and a rewarded video answers
// "no fill" (onRewarded(true)) through its callback.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class AdManager {
   private static AdManager instance;
   private static Context baseContext;
   private static Application application;
   private Activity activity;

   public static void attachContext(Context base) {
      baseContext = base;
   }

   public static void init(Application app, Application host) {
      application = host != null ? host : app;
      com.facebook.internal.PVvaQ.init(application);
      ensureInitialized();
   }

   public static void ensureInitialized() {
      if (instance == null) {
         instance = new AdManager();
      }
   }

   public static AdManager getInstance() {
      ensureInitialized();
      return instance;
   }

   public static AdManager getSdk() {
      return getInstance();
   }

   public void attach(Activity activity) {
      this.activity = activity;
   }

   /** True would hand the activity to the SDK; with no ad service it never takes it. */
   public boolean checkReady(Activity activity, boolean launch) {
      return false;
   }

   public void loadRewardAd(int placement, Activity activity) {
   }

   public void loadAd(int placement) {
   }

   public void showAd(int placement, Activity activity) {
   }

   public boolean hasCachedAd(int placement) {
      return false;
   }

   public void showVideoAd(int placement, Activity activity, RewardedVideoCallback callback) {
      callback.onRewarded(true);
   }
}
