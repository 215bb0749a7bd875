// Stand-in for an out-of-app ad SDK class hidden under Glide's package name (not Glide's; not on
// Maven Central): the loaded ads per slot and the listeners of each slot. No ad service: no ad
// is ever loaded, so no slot has one to show.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AdData;
import unnamed.AdEventListener;
import unnamed.AdListener;

public class ktYyG {
   private static final Map<Integer, AdData> loaded = new HashMap<>();
   private static final Map<Integer, List<AdEventListener>> listeners = new HashMap<>();

   /** The slot's loaded ad, or null. */
   public static synchronized AdData ktYyG(int slotId) {
      return loaded.get(slotId);
   }

   /** Whether the slot has a loaded ad. */
   public static synchronized boolean uWvEY(int slotId) {
      return loaded.containsKey(slotId);
   }

   /** Shows the slot's ad if it has one, dropping it from the cache. */
   public static synchronized boolean PVvaQ(int slotId) {
      return loaded.remove(slotId) != null;
   }

   public static boolean PVvaQ(int slotId, Activity activity) {
      return uWvEY(slotId);
   }

   public static boolean OUSbv(int slotId, Activity activity) {
      return PVvaQ(slotId);
   }

   public static boolean PVvaQ(int slotId, Activity activity, boolean preloadAfterHide, AdListener listener) {
      return PVvaQ(slotId);
   }

   public static synchronized void PVvaQ(int slotId, AdEventListener listener) {
      List<AdEventListener> list = listeners.get(slotId);
      if (list == null) {
         listeners.put(slotId, list = new CopyOnWriteArrayList<>());
      }
      list.add(listener);
   }

   public static synchronized void OUSbv(int slotId, AdEventListener listener) {
      List<AdEventListener> list = listeners.get(slotId);
      if (list != null) list.remove(listener);
   }
}
