// Stand-in for the ad SDK's consent broadcaster (not on Maven Central): tells the app's other SDK
// parts the new consent value with a local broadcast.
package com.ully.android;

import android.content.Context;
import android.content.Intent;

public class ConsentNotifier {
   public static final String ACTION = "com.ully.android.CONSENT_CHANGED";

   public static void update(Context context, Boolean consent) {
      if (context == null) return;
      context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra("consent", consent.booleanValue()));
   }
}
