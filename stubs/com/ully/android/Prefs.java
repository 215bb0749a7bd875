// Stand-in for the ad SDK's shared preferences wrapper com.ully.android.Prefs (not on Maven
// Central).
package com.ully.android;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
   private static Prefs instance;
   private final SharedPreferences prefs;

   private Prefs(Context context) {
      prefs = context.getSharedPreferences("ully_prefs", Context.MODE_PRIVATE);
   }

   public static synchronized Prefs getInstance(Context context) {
      if (instance == null) instance = new Prefs(context.getApplicationContext());
      return instance;
   }

   public int getInt(String key, int def) { return prefs.getInt(key, def); }
   public long getLong(String key, long def) { return prefs.getLong(key, def); }
   public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
   public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
   public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
   public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
}
