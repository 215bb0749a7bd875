// Stand-in for an out-of-app ad SDK class hidden under Lottie's package name (not Lottie's; not on
// Maven Central): starts a scene's ad activity when the placement has an ad. No ad service: none.
package com.airbnb.lottie;

import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.load.engine.bitmap_recycle.ktYyG;
import com.mopub.mobileads.a;

public class aEOBl {
   public static boolean PVvaQ(Context context, int placement, a config, Class<?> primary, Class<?> secondary,
         boolean preload, int slotId) {
      if (!ktYyG.uWvEY(placement)) return false;
      context.startActivity(new Intent(context, primary != null ? primary : secondary).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      return true;
   }
}
