// Stand-in for an out-of-app ad SDK class hidden under Lottie's package name (not Lottie's; not on
// Maven Central): ad requests. No ad service: a load request ends at once as "not loaded"
// through the listener, and a show has no ad to show.
package com.airbnb.lottie;

import android.content.Context;

import com.dalralor.ness.data.AdStyle;
import com.mopub.mobileads.a;

import java.util.List;

import unnamed.AdContainer;
import unnamed.AdEventListener;

public class afTbp {
   /** Loads an ad for the placement; true when one is loaded. */
   public static boolean PVvaQ(int placement, a config, AdEventListener listener, List<AdStyle> styles, int limit,
         int attempts, Context context) {
      AdContainer container = new AdContainer(placement);
      listener.onAdRequest(container);
      listener.onAdFinish(false, container, null);
      return false;
   }

   /** Shows the slot's loaded ad to the listener. */
   public static void PVvaQ(int slotId, a config, AdEventListener listener, List<AdStyle> styles, int limit) {
   }
}
