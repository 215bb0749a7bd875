// Stand-in for the ad SDK's settings store com.ully.android.Settings (not on Maven Central):
// boolean settings in memory, all false ("testmode" too) until set.
package com.ully.android;

import java.util.HashMap;
import java.util.Map;

public class Settings {
   private static final Map<String, Boolean> bools = new HashMap<>();

   public static boolean getBoolSetting(String key) {
      Boolean value = bools.get(key);
      return value != null && value;
   }

   public static void setBoolSetting(String key, boolean value) {
      bools.put(key, value);
   }
}
