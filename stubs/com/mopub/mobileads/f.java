// Stand-in for the out-of-app ad SDK's device-state helpers (obfuscated com.mopub.mobileads.f;
// not MoPub's, not on Maven Central), read from Android.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;

public class f {
   /** Hides (true) or shows the system bars of the activity. */
   public static void a(Activity activity, boolean hide) {
      activity.getWindow().getDecorView().setSystemUiVisibility(hide
            ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            : View.SYSTEM_UI_FLAG_VISIBLE);
   }

   /** The keyguard is locked. */
   public static boolean c(Context context) {
      KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      return km != null && km.isKeyguardLocked();
   }

   /** The screen is off. */
   public static boolean d(Context context) {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      return pm == null || !pm.isInteractive();
   }

   /** The activity has the window focus. */
   public static boolean j(Activity activity) {
      return activity.hasWindowFocus();
   }
}
