// Stand-in for the ad SDK's activity listener interface (not on Maven Central).
package unnamed;

import android.app.Activity;

public interface ActivityListener {
   void onActivityStarted(Activity activity);

   void onActivityStopped(Activity activity);
}
