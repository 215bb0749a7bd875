// Stand-in for an out-of-app ad SDK class hidden under Lottie's package name (not Lottie's; not on
// Maven Central): the gates a scene passes. Config ids are known when ConfigRepository holds them,
// device state is read from Android, ad state from the ad cache (which, with no ad service, has
// none).
package com.airbnb.lottie;

import android.content.Context;
import android.os.PowerManager;

import com.bumptech.glide.load.engine.bitmap_recycle.ktYyG;
import com.ully.android.NetworkUtils;

import unnamed.ConfigRepository;

public class ZYVEM {
   /** A config is known for id. */
   public static boolean PVvaQ(int id) {
      return ConfigRepository.getInstance().has(id);
   }

   /** The placement is switched on: its config is known. */
   public static boolean OUSbv(int placement) {
      return PVvaQ(placement);
   }

   /** An ad is ready for the placement. */
   public static boolean uWvEY(int placement) {
      return ktYyG.uWvEY(placement);
   }

   /** An ad of the slot is on screen. */
   public static boolean PVvaQ(int slotId, Context context) {
      return ktYyG.uWvEY(slotId);
   }

   /** The screen is on. */
   public static boolean PVvaQ(Context context) {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      return pm != null && pm.isInteractive();
   }

   /** The network is up. */
   public static boolean OUSbv(Context context) {
      return NetworkUtils.isNetworkAvailable(context);
   }

   /** The placement may load now: screen on and network up. */
   public static boolean PVvaQ(Context context, int placement) {
      return PVvaQ(context) && OUSbv(context);
   }

   /** A scene may start unless the keyguard is locked. */
   public static boolean PVvaQ(boolean keyguardLocked) {
      return !keyguardLocked;
   }
}
