// Stand-in for the ad SDK's app-context holder hidden under com.facebook.internal.PVvaQ (not on
// Maven Central): OUSbv() gives the application context set at start; PVvaQ() the shared holder,
// whose uWvEY(id) asks for a preload of ad slot id (there is no ad service: it records the ask).
package com.facebook.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PVvaQ {
   private static final PVvaQ instance = new PVvaQ();
   private static Context appContext;
   public final List<Integer> preloadAsked = new ArrayList<>();

   public static void init(Context context) {
      appContext = context.getApplicationContext();
   }

   public static Context OUSbv() {
      return appContext;
   }

   public static PVvaQ PVvaQ() {
      return instance;
   }

   public void uWvEY(int slotId) {
      preloadAsked.add(slotId);
   }
}
