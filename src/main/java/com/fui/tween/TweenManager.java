package com.fui.tween;

import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Runs the tweens added to targets, in the order added. A tween leaves when it ends, is removed
 * or stopped, or its target goes; tweens may add and remove tweens while they run.
 */
public class TweenManager {
   /** Time scale; com.ui.ActorTween applies it to its steps. */
   public float speed = 1;
   private final SnapshotArray<Tween> running = new SnapshotArray<Tween>(true, 16, Tween.class);
   private long nextId = 1;

   /** Starts tween on target; a tween already running is restarted. */
   public Tween add(Tween tween, TweenTarget target) {
      if (tween.added) {
         drop(tween);
      }
      tween.host = target;
      tween.id = nextId++;
      tween.added = true;
      if (target.tweens == null) {
         target.tweens = new LongMap<Tween>();
      }
      target.tweens.put(tween.id, tween);
      running.add(tween);
      tween.start();
      return tween;
   }

   public void remove(TweenTarget target, Tween tween) {
      if (tween.added && tween.host == target) {
         tween.stop();
         drop(tween);
      }
   }

   /** Stops the target's tween with the given id, or all of them for -1. */
   public void stop(TweenTarget target, long id) {
      if (target.tweens == null) {
         return;
      }
      for (Tween tween : target.tweens.values().toArray()) {
         if (id == -1 || tween.id == id) {
            tween.stop();
            drop(tween);
         }
      }
   }

   public void removeAll(TweenTarget target) {
      stop(target, -1);
   }

   /** Called by a tween that has ended by itself. */
   public void complete(Tween tween) {
      drop(tween);
   }

   public void update(float dt) {
      Tween[] items = running.begin();
      for (int i = 0, n = running.size; i < n; i++) {
         Tween tween = items[i];
         if (!tween.added) {
            continue;
         }
         tween.update(dt);
         if (tween.added && tween.state != 1) {
            drop(tween);
         }
      }
      running.end();
   }

   private void drop(Tween tween) {
      tween.added = false;
      running.removeValue(tween, true);
      if (tween.host != null && tween.host.tweens != null) {
         tween.host.tweens.remove(tween.id);
      }
   }
}
