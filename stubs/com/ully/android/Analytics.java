// Stand-in for the ad SDK's click analytics com.ully.android.Analytics (not on Maven Central): a
// click is sent as an event to the analytics recorder.
package com.ully.android;

import android.content.Context;

import unnamed.AdEventTracker;

public class Analytics {
   public static void track(Context context, String key, boolean click) {
      AdEventTracker.getInstance().getEvent(key).put("click", click).send();
   }
}
