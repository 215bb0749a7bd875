// Stand-in for AppsFlyer's logger (af-android-sdk is not on Maven Central); ktYyG logs at debug.
package com.appsflyer;

import android.util.Log;

public class AFLogger {
   public static void ktYyG(String message) {
      Log.d("AppsFlyer", message);
   }
}
