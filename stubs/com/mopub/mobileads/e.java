// Stand-in for the out-of-app ad SDK's scene timing and loading view (obfuscated
// com.mopub.mobileads.e; not MoPub's, not on Maven Central): holds the next scene back for a
// while, and shows the loading layout with its text for a while.
package com.mopub.mobileads;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class e {
   /** Uptime before which no next scene starts. */
   public static long holdUntil;

   public static void a(Context context, long delayMs) {
      holdUntil = SystemClock.uptimeMillis() + delayMs;
   }

   public static void a(Context context, long showMs, int layoutRes, int unused, int textId, String text) {
      View view = LayoutInflater.from(context).inflate(layoutRes, null);
      ((TextView) view.findViewById(textId)).setText(text);
      Toast toast = new Toast(context);
      toast.setView(view);
      toast.setDuration(showMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
      toast.show();
   }
}
