// Stand-in for the ad SDK's device id (not on Maven Central): the device's ANDROID_ID.
package com.ully.android;

import android.content.Context;

public class DeviceUtils {
   public static String getDeviceId(Context context) {
      return DeviceIdentifiers.getAndroidId(context);
   }
}
