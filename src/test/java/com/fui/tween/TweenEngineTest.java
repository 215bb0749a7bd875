/*
 * Drives TweenManager with a plain Node target and fixed update steps. The tests check where
 * composite tweens end, how repeat, delay and removal behave, and that every ease maps 0 to 0 and
 * 1 to 1. Each test makes its own manager and node, so no state carries over between tests.
 */
package com.fui.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TweenEngineTest {
   /** A target with plain fields, as a Widget would hold them. */
   static class Node extends TweenTarget {
      /**
       * Scale and alpha start at 1, so fades and scales have something to move from.
       */
      float x, y, scaleX = 1, scaleY = 1, alpha = 1, rotation, width, height;
      TweenManager manager;
      boolean disposed;

      public float getX() { return x; }
      public float getY() { return y; }
      public void setPosition(float x, float y) { this.x = x; this.y = y; }
      public float getScaleX() { return scaleX; }
      public float getScaleY() { return scaleY; }
      public void setScaleXY(float sx, float sy) { scaleX = sx; scaleY = sy; }
      public float getAlpha() { return alpha; }
      public void setAlpha(float a) { alpha = a; }
      public float getRotation() { return rotation; }
      public void setRotation(float r) { rotation = r; }
      public float getWidth() { return width; }
      public float getHeight() { return height; }
      public void setSize(float w, float h) { width = w; height = h; }
      public float getPivotX() { return 0; }
      public float getPivotY() { return 0; }
      /**
       * dispose drops every tween of the node from its manager. A test that triggers removal must
       * set manager first.
       */
      public void dispose() { disposed = true; manager.removeAll(this); }
   }

   private static void run(TweenManager manager, int steps) {
      for (int i = 0; i < steps; i++) {
         // Each tick advances 0.05 s. For example, 40 ticks cover 2 s, longer than any sequence
         // below.
         manager.update(0.05f);
      }
   }

   @Test
   public void sequenceAndParallelReachTheirEndsAndCallBackOnce() {
      TweenManager manager = new TweenManager();
      Node node = new Node();
      int[] calls = new int[2];
      manager.add(TweenFactory.sequence(
            TweenFactory.parallel(
                  TweenFactory.moveTo(0.3f, 100, 50, EaseType.BackOut),
                  TweenFactory.fadeTo(0.2f, 0, EaseType.QuadIn),
                  TweenFactory.callback(() -> calls[0]++)),
            TweenFactory.moveBy(0.25f, -20, 10, EaseType.SineInOut),
            TweenFactory.scaleTo(0.1f, 2, EaseType.BounceOut),
            TweenFactory.callback(t -> calls[1]++)), node);

      // At 0.15 s the test expects the BackOut move already past x = 50 and the 0.2 s fade still
      // between 1 and 0.
      manager.update(0.15f);
      assertTrue(node.x > 50);
      assertTrue(node.alpha > 0 && node.alpha < 1);
      run(manager, 40);

      // moveTo ends at (100, 50) and moveBy adds (-20, 10), giving (80, 60). The parallel's
      // callback and the final callback each count once.
      assertEquals(80, node.x, 1e-4f);
      assertEquals(60, node.y, 1e-4f);
      assertEquals(0, node.alpha, 0);
      assertEquals(2, node.scaleX, 0);
      assertEquals(1, calls[0]);
      assertEquals(1, calls[1]);
      // A finished tween leaves the node's tween list.
      assertEquals(0, node.tweens.size);
   }

   @Test
   public void repeatRunsEachPassFromWhereItIsAndDelayWaitsOnce() {
      TweenManager manager = new TweenManager();
      Node node = new Node();
      int[] calls = new int[1];
      manager.add(TweenFactory.sequence(TweenFactory.rotateBy(0.5f, 90), TweenFactory.callback(() -> calls[0]++))
            .setDelay(1).setRepeat(3), node);

      // The 1 s delay keeps rotation at 0 through 0.9 s. The next 0.2 s crosses the delay.
      manager.update(0.9f);
      assertEquals(0, node.rotation, 0);
      manager.update(0.2f);
      assertTrue(node.rotation > 0);
      run(manager, 30);
      // Each of the three passes rotates 90 from where the last one stopped: 0, 90, 180, 270. The
      // callback runs once per pass.
      assertEquals(270, node.rotation, 1e-3f);
      assertEquals(3, calls[0]);

      // -1 repeats until removed; a zero-time tween runs once per update.
      Tween poll = manager.add(TweenFactory.callback(() -> calls[0]++).setRepeat(-1), node);
      run(manager, 20);
      // Twenty updates add twenty calls to the earlier three.
      assertEquals(23, calls[0]);
      manager.remove(node, poll);
      // After removal, even a full second adds no calls.
      manager.update(1);
      assertEquals(23, calls[0]);
   }

   @Test
   public void removeDisposesTheTargetAndStopsItsTweens() {
      TweenManager manager = new TweenManager();
      Node node = new Node();
      node.manager = manager;
      manager.add(TweenFactory.fadeTo(1, 0), node);
      // The removal fires at 0.2 s. The moveTo after it would jump the node to (5, 5) if it ran.
      manager.add(TweenFactory.sequence(TweenFactory.delay(0.2f), TweenFactory.remove(),
            TweenFactory.moveTo(0, 5, 5)), node);
      manager.update(0.1f);
      assertFalse(node.disposed);
      manager.update(0.1f);
      assertTrue(node.disposed);
      // Disposing removes the target's tweens: nothing after the removal runs.
      assertEquals(0, node.x, 0);
      float alpha = node.alpha;
      manager.update(0.5f);
      // The separate fade stopped at disposal too, so alpha no longer changes.
      assertEquals(alpha, node.alpha, 0);
   }

   @Test
   public void everyEaseRunsFromZeroToOne() {
      for (EaseType ease : EaseType.values()) {
         // Only the endpoints are checked, not the curve between them.
         assertEquals(ease.name(), 0, EaseTable.functions[ease.ordinal()].apply(0), 1e-5f);
         assertEquals(ease.name(), 1, EaseTable.functions[ease.ordinal()].apply(1), 1e-5f);
      }
   }
}
