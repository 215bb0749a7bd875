// Stand-in for the out-of-app ad SDK's start-up show (not on Maven Central). No ad service:
// no ad is ever ready, so nothing is shown.
package defpackage;

import android.app.Activity;

public class SdkInitializer {
   public static boolean showAdIfReady(Activity activity, boolean showLoading) {
      return false;
   }
}
