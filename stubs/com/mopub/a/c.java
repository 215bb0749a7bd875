// Stand-in for the out-of-app ad SDK's scene view helper (obfuscated com.mopub.a.c; not MoPub's,
// not on Maven Central): makes the scene's ad view, counts shows per ad id, sends tracking pings
// as AdEventTracker events, and answers the scene options. No ad service: no big banner and no
// custom-view tracking; the close button shows.
package com.mopub.a;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdEventTracker;

public class c {
   public static final Map<Integer, Integer> shows = new HashMap<>();

   public static j a(Activity activity, boolean randomDelay, int adId) {
      return new j(activity);
   }

   public static synchronized void a(int adId) {
      Integer n = shows.get(adId);
      shows.put(adId, n == null ? 1 : n + 1);
   }

   public static void b(String trackUrl) {
      AdEventTracker.getInstance().getEvent(trackUrl).send();
   }

   public static void c(String trackUrl) {
      AdEventTracker.getInstance().getEvent(trackUrl).send();
   }

   /** Whether the scene shows a big banner under its ad. */
   public static boolean b(Activity activity) {
      return false;
   }

   /** Whether the custom view sends its start ping. */
   public static boolean c(Activity activity) {
      return false;
   }

   /** Whether the close button shows. */
   public static boolean d(Activity activity) {
      return true;
   }
}
