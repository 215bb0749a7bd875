// Stand-in for the ad SDK's small key-value recorder com.ully.android.StatsRecorder (not on Maven
// Central): one preferences file per name.
package com.ully.android;

import android.content.Context;
import android.content.SharedPreferences;

public class StatsRecorder {
   private final SharedPreferences prefs;

   public StatsRecorder(Context context, String name) {
      prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
   }

   public long getLong(String key, long def) { return prefs.getLong(key, def); }
   public int getInt(String key, int def) { return prefs.getInt(key, def); }
   public String getString(String key, String def) { return prefs.getString(key, def); }
   public void put(String key, long value) { prefs.edit().putLong(key, value).commit(); }
   public void put(String key, int value) { prefs.edit().putInt(key, value).commit(); }
   public void put(String key, String value) { prefs.edit().putString(key, value).commit(); }
   public void clear() { prefs.edit().clear().commit(); }
}
