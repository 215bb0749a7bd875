/*
 * Drives the running game through GameHarness: each test changes player or scene state, advances
 * simulated time with step, then inspects the widget tree. The all and texts helpers search below
 * a layer for animators, toasts and label texts. The scene and player fields come from the harness
 * before each test and must be taken again after the harness boots a new game.
 */
package com.norrivex.merge.plane.tycoon.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norrivex.merge.plane.tycoon.GameHarness;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.data.ParkManager;
import com.ui.FrameAnimator;
import com.ui.Label;
import com.ui.Widget;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import unnamed.ResultDialog;

/** The game scene's top layer, result toasts, buff chips and the tutorial, on the running game. */
public class SceneLayersTest {
   @Rule
   public GameHarness harness = new GameHarness();
   GameScene scene;
   Player player;

   @Before
   public void firstRun() {
      scene = harness.scene;
      player = harness.player;
   }

   void step(float seconds) {
      harness.step(seconds);
   }

   /**
    * Depth-first walk over the private children field: each child is tested before its own
    * children are visited, so results come in tree order with parents first, and root itself is
    * never included. A reflection failure becomes an AssertionError, so the test fails without a
    * throws clause.
    */
   @SuppressWarnings("unchecked")
   static <T> Array<T> all(Widget root, Class<T> type, Array<T> found) {
      try {
         Field field = Widget.class.getDeclaredField("children");
         field.setAccessible(true);
         for (Widget child : (Array<Widget>) field.get(root)) {
            if (type.isInstance(child)) {
               found.add((T) child);
            }
            all(child, type, found);
         }
         return found;
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   static <T> Array<T> all(Widget root, Class<T> type) {
      return all(root, type, new Array<>());
   }

   /**
    * Texts of every Label under root, in tree order; callers use contains with identity false, so
    * strings compare by equals.
    */
   static Array<String> texts(Widget root) {
      Array<String> texts = new Array<>();
      for (Label label : all(root, Label.class)) {
         texts.add(label.getText());
      }
      return texts;
   }

   @Test
   public void aMergePlaysItsClipAndTheGoldFlyReachesTheHud() {
      ParkManager.AddPlaneResult a = player.parkManager.addPlaneToPark(1);
      ParkManager.AddPlaneResult b = player.parkManager.addPlaneToPark(1);
      step(0.5f);
      scene.parkLayer.mergeSlots(scene.parkLayer.getSlot(a.slotIndex), scene.parkLayer.getSlot(b.slotIndex));
      step(0.35f);
      // 0.35 s after the merge exactly one FrameAnimator is on the top layer, and three seconds
      // later it has been removed.
      assertEquals(1, all(scene.topLayer, FrameAnimator.class).size);
      step(3f);
      assertEquals(0, all(scene.topLayer, FrameAnimator.class).size);

      boolean[] arrived = {false};
      player.eventBus.register(GameEvent.player_gold_changed, this, args -> arrived[0] = true);
      scene.topLayer.playFlyEffect("gold", new Vector2(100, 600), 0);
      step(0.5f);
      // Gold changes only when the fly effect arrives: not yet after 0.5 s, but by 1.5 s.
      assertFalse(arrived[0]);
      step(1f);
      assertTrue(arrived[0]);
   }

   @Test
   public void aResultCodeShowsItsTipText() {
      String tip = player.getTip(ResultCode.DiamondNotEnough);
      // A non-empty tip keeps the contains check below from passing on an empty label.
      assertFalse(tip.isEmpty());
      scene.showResultDialog(ResultCode.DiamondNotEnough);
      ResultDialog toast = all(scene, ResultDialog.class).peek();
      assertTrue(texts(toast).contains(tip, false));
      // By 1.6 s the toast has left the scene.
      step(1.6f);
      assertEquals(0, all(scene, ResultDialog.class).size);
   }

   @Test
   public void aTakenBuffBoxShowsItsChipCountingDown() {
      player.addBuffBox(BuffBoxManager.BuffType.PowerUp, 60, 2);
      // The chip is looked up by its type's name; the asserts below show 60 rendered as 01:00 and
      // 2 as x2.
      unnamed.BuffBoxWidget chip = scene.buffBoxManager.boxes.get("PowerUp");
      // the EventBus delivers buffBox_changed on the next update, as in the game: one frame on
      step(GameHarness.FRAME);
      // tick is called by hand so the chip's texts are refreshed before they are read.
      scene.buffBoxManager.tick();
      assertTrue(chip.isVisible());
      assertTrue(texts(chip).contains("01:00", false) && texts(chip).contains("x2", false));
      step(2.1f);
      // After 2.1 s either 00:58 or 00:59 is accepted, leaving room for where the countdown's
      // ticks fall.
      assertTrue(texts(chip).contains("00:58", false) || texts(chip).contains("00:59", false));
   }

   @Test
   public void aLevelUpPastTheOpeningStagesStillRefreshesTheParksButtons() {
      player.gameData.maxLevel = 8; // stage 8 opens nothing, stages 2 to 7 open the buttons
      boolean[] refreshed = {false};
      player.eventBus.register(GameEvent.guide_parkLayer_changed, this, args -> refreshed[0] = true);
      player.guideChecker.refreshOpenFunStages(); // as the level-up dialog closes
      // One frame lets the EventBus deliver the guide event, as in the buff test.
      step(GameHarness.FRAME);
      assertTrue(refreshed[0]);
   }

   @Test
   public void theFirstRunShowsTheFirstStepAndAFinishedStepIsNotShownAgain() {
      JsonMeta meta = (JsonMeta) harness.game.jsonMeta;
      assertEquals(1, player.gameData.guideData.step);
      assertTrue(texts(scene.guideLayer).contains(meta.guideStepMetas.get(1).text, false));

      // Posting this event while on step 1 moves the guide to step 2 within 0.1 s.
      player.eventBus.post(GameEvent.guide_dragePlaneFighting_end);
      step(0.1f);
      assertEquals(2, player.gameData.guideData.step);

      // Disposing the app and booting again stands for a restart; firstRun takes the new scene and
      // player, and the saved guide state must now show step 2's text and not step 1's.
      harness.app.dispose();
      harness.boot();
      firstRun();
      assertTrue(player.guideChecker.isStepFinished(1));
      assertFalse(texts(scene.guideLayer).contains(meta.guideStepMetas.get(1).text, false));
      assertTrue(texts(scene.guideLayer).contains(meta.guideStepMetas.get(2).text, false));
   }
}
