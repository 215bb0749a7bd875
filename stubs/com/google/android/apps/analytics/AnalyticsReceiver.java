// Stand-in for Google Analytics v1's install-referrer receiver (old libGoogleAnalytics jar, not on
// Maven Central). It kept the referrer for GA's next dispatch; GA is not here, so it keeps the last
// referrer it was handed.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {
   public static volatile String lastReferrer;

   @Override
   public void onReceive(Context context, Intent intent) {
      lastReferrer = intent.getStringExtra("referrer");
   }
}
