// Stand-in for the out-of-app ad SDK's scene exit (obfuscated com.mopub.common.TRfThYoW; not
// MoPub's, not on Maven Central): starts the invisible activity XFHfypSU, which ends itself.
package com.mopub.common;

import android.content.Context;
import android.content.Intent;

public class TRfThYoW {
   public static void a(Context context) {
      context.startActivity(new Intent(context, XFHfypSU.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
   }
}
