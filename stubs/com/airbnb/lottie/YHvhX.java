// Stand-in for an out-of-app ad SDK class hidden under Lottie's package name (not Lottie's; not on
// Maven Central): its debug trace, to android.util.Log.
package com.airbnb.lottie;

import android.util.Log;

public class YHvhX {
   public static void PVvaQ(String message) {
      Log.d("YHvhX", message);
   }
}
