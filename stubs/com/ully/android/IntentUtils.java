// Stand-in for the ad SDK's com.ully.android.IntentUtils (not on Maven Central): opens a URL
// with an ACTION_VIEW intent.
package com.ully.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
   public static void openUrl(Activity activity, String url, boolean newTask) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      if (newTask) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      activity.startActivity(intent);
   }
}
