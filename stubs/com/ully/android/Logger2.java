// Stand-in for the ad SDK's log utility com.ully.android.Logger2 (not on Maven Central): writes
// to android.util.Log. Logging is off unless a test or debug build sets enabled.
package com.ully.android;

import android.util.Log;

public class Logger2 {
   public static boolean enabled;

   public static boolean isEnabled() {
      return enabled;
   }

   public static boolean isDebugEnabled() {
      return enabled;
   }

   public static boolean isLoggable() {
      return enabled;
   }

   /** One argument: the message. More: the first is the tag, the rest the message. */
   public static void log(Object... parts) {
      if (parts.length == 1) {
         Log.d("Logger2", String.valueOf(parts[0]));
         return;
      }
      StringBuilder msg = new StringBuilder();
      for (int i = 1; i < parts.length; i++) {
         msg.append(parts[i]);
      }
      Log.d(String.valueOf(parts[0]), msg.toString());
   }

   public static void debug(String tag, String label, String message) {
      Log.d(tag, label + " " + message);
   }

   public static void info(String tag, String message) {
      Log.i(tag, message);
   }

   public static void logDetail(String tag, String message, String detail) {
      Log.v(tag, message + " " + detail);
   }

   public static void logError(String tag, String message, Throwable t) {
      Log.e(tag, message, t);
   }
}
