/*
 * Keeps each lock's remaining seconds in timeLeft and its optional callback in callbacks; a name
 * counts as locked exactly while it has a timeLeft entry.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Named timed locks (Player.lockController). A lock holds until unlock(name) or until its seconds
 * run out in update(), which Player.update calls every frame; the callback, if any, runs then.
 */
public class LockController {
   private final ObjectMap<String, Float> timeLeft = new ObjectMap<>();
   private final ObjectMap<String, Runnable> callbacks = new ObjectMap<>();
   private final Array<String> expired = new Array<>();

   public boolean isLocked(String name) {
      return timeLeft.containsKey(name);
   }

   /**
    * Locking a name that is already held restarts its time and replaces its callback, or drops it
    * when onUnlock is null.
    */
   public void lock(float seconds, Runnable onUnlock, String name) {
      timeLeft.put(name, seconds);
      if (onUnlock != null) {
         callbacks.put(name, onUnlock);
      } else {
         callbacks.remove(name);
      }
   }

   public void unlock(String name) {
      timeLeft.remove(name);
      // The callback is removed before it runs, so it can lock the same name again; unlocking a
      // free name does nothing.
      Runnable onUnlock = callbacks.remove(name);
      if (onUnlock != null) {
         onUnlock.run();
      }
   }

   public void update(float dt) {
      expired.clear();
      // Keys are copied into the reused expired array first, because unlock and put change
      // timeLeft during the loop.
      timeLeft.keys().toArray(expired);
      for (String name : expired) {
         float left = timeLeft.get(name) - dt;
         // With 0.5 s left and dt 0.6, left becomes -0.1 and the lock ends; a lock of 0 s ends on
         // the next update.
         if (left <= 0) {
            unlock(name);
         } else {
            timeLeft.put(name, left);
         }
      }
   }
}
