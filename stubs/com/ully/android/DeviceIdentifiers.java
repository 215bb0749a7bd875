// Stand-in for the ad SDK's device-id helper (not on Maven Central): reads ANDROID_ID.
package com.ully.android;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdentifiers {
   public static String getAndroidId(Context context) {
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
   }
}
