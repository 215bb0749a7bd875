// Stand-in for the out-of-app ad SDK's scene activity list (obfuscated com.mopub.mobileads.c; not
// MoPub's, not on Maven Central): scene activities are added on show and dropped on destroy,
// the next scene activity is started, and a(true) ends every open scene.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {
   private static final List<Activity> scenes = new CopyOnWriteArrayList<>();

   public static void b(Activity activity) {
      scenes.add(activity);
   }

   public static void c(Activity activity) {
      scenes.remove(activity);
   }

   /** Finishes every open scene activity; removeTask also takes them off the recent tasks. */
   public static void a(boolean removeTask) {
      for (Activity activity : scenes) {
         if (removeTask) activity.finishAndRemoveTask();
         else activity.finish();
      }
   }

   /** Starts the next scene activity of the given class. */
   public static void a(Activity activity, Class<?> scene, int adId, boolean randomDelay, int secondAdId) {
      if (scene != null) activity.startActivity(new Intent(activity, scene));
   }

   /** Starts the full-screen scene activity of the given class. */
   public static void b(Activity activity, Class<?> scene, int adId, boolean randomDelay, int secondAdId) {
      a(activity, scene, adId, randomDelay, secondAdId);
   }
}
