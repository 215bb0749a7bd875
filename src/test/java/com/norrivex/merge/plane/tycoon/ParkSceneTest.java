/*
 * Plays the park by touch on a save booted at level 2. Taps and drags go through the game's own
 * input after stage points are turned into window pixels, and close hides the result or unlock
 * dialog a move brings up. The tests then check the save's park entries and gold, the battle layer
 * and its timer, and a reboot that reloads the save.
 */
package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norrivex.merge.plane.tycoon.data.ParkingData;
import com.norrivex.merge.plane.tycoon.game.ParkLayer;
import com.ui.BigInt;
import com.ui.Label;
import com.ui.PopupBase;
import com.ui.Widget;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import unnamed.PlaneUnlockDialog;
import unnamed.ResultDialog;

/**
 * The park jobs by touch in the running GameScene, on a save at level 2 (the one-key button opens
 * there; 5 park slots, 2 battle slots), 200 gold and plane 1 in slot 0.
 */
public class ParkSceneTest {
   @Rule
   public GameHarness harness = new GameHarness();

   @Before
   public void levelTwo() {
      bootAtLevel(2);
   }

   /** A new start on the save at this level, its level rewards already taken. */
   private void bootAtLevel(int level) {
      harness.player.gameData.level = harness.player.gameData.maxLevel = level;
      // Rewards up to this level count as taken, so the reboot pays none and the gold stays at
      // 200.
      harness.player.gameData.maxLevelReward = level;
      // Disposing saves the changed levels, which the new boot then loads.
      harness.app.dispose();
      harness.boot();
   }

   /** Stage point to the screen point the root's input takes (y down). */
   private Vector2 screen(Vector2 stage) {
      // project gives window pixels with y up; input takes y down, so y is flipped against the
      // window height.
      harness.game.viewport.project(stage);
      stage.y = Gdx.graphics.getHeight() - stage.y;
      return stage;
   }

   private Vector2 centre(Widget widget) {
      return widget.localToStageCoordinates(0.5f, 0.5f);
   }

   private Vector2 slotCentre(int i) {
      // A copy, so projecting it does not move the plane's home position.
      return new Vector2(harness.scene.parkLayer.getSlot(i).plane.homePos);
   }

   /** Presses at from, drags in a few steps to to and lets go. */
   private void drag(Vector2 from, Vector2 to) {
      Vector2 a = screen(new Vector2(from));
      Vector2 b = screen(new Vector2(to));
      harness.game.touchDown((int) a.x, (int) a.y, 0, 0);
      // Holding 0.1 s before moving lets the press pick up the plane.
      harness.step(0.1f);
      for (int i = 1; i <= 4; i++) {
         // Four equal steps; e.g. for a drag from x 100 to 200 the moves reach 125, 150, 175 and
         // 200.
         harness.game.touchDragged((int) (a.x + (b.x - a.x) * i / 4), (int) (a.y + (b.y - a.y) * i / 4), 0);
         harness.step(GameHarness.FRAME);
      }
      harness.game.touchUp((int) b.x, (int) b.y, 0, 0);
      // A second after release covers the merge, move or swap animation.
      harness.step(1);
   }

   private void tap(Vector2 at) {
      Vector2 a = screen(new Vector2(at));
      harness.game.touchDown((int) a.x, (int) a.y, 0, 0);
      harness.step(GameHarness.FRAME);
      harness.game.touchUp((int) a.x, (int) a.y, 0, 0);
      harness.step(1);
   }

   private ParkingData.ParkDataEntry entry(int i) {
      return harness.player.gameData.parkingData.getParkDataEntry(i);
   }

   /** The dialog of type the scene shows, hidden once checked; null if there is none. */
   @SuppressWarnings("unchecked")
   private Widget close(Class<?> type) throws Exception {
      Field children = Widget.class.getDeclaredField("children");
      children.setAccessible(true);
      // Only the first visible match is closed; a PopupBase is hidden and any other widget
      // disposed.
      for (Widget child : ((Array<Widget>) children.get(harness.scene)).toArray(Widget.class)) {
         if (type.isInstance(child) && child.visible) {
            if (child instanceof PopupBase) {
               ((PopupBase) child).hide();
            } else {
               child.dispose();
            }
            harness.step(0.5f);
            return child;
         }
      }
      return null;
   }

   @Test
   public void buyMergeMoveAndSwapByTouch() throws Exception {
      Player player = harness.player;
      ParkLayer park = harness.scene.parkLayer;
      tap(centre(park.oneKeyBtn));
      // The save's 200 gold less plane 1's price of 100; the plane goes to slot 1, the first empty
      // slot.
      assertEquals("100", player.gameData.gold.toString());
      assertEquals(1, entry(1).planeId);
      assertEquals("100", harness.scene.goldText.getText());
      // The next plane costs 107, more than the 100 left.
      assertEquals("107", ((Label) park.oneKeyBtn.findChild("m_planeGoldText")).getText());
      tap(centre(park.oneKeyBtn));
      assertEquals("100", player.gameData.gold.toString());
      // no free-gold ad at level 2: the game's result dialog says why
      assertNotNull(close(ResultDialog.class));
      // 107 against 100 fails without spending.
      assertFalse(player.costGoldNotify(new BigInt(107), false));
      assertEquals("100", player.gameData.gold.toString());

      // Two plane 1s merge into a plane 2 in slot 0, emptying slot 1 and raising maxUnlockPlaneId
      // to 2.
      drag(slotCentre(1), slotCentre(0));
      assertTrue(entry(1).isEmpty());
      assertEquals(2, entry(0).planeId);
      assertEquals(2, player.gameData.maxUnlockPlaneId);
      // a plane dropped on its own slot is no merge
      assertEquals(ResultCode.InvalidIndex, player.parkManager.mergePlanes(0, 0).result);
      assertEquals(2, entry(0).planeId);
      // the merged plane shows upright in its slot
      Widget merged = park.getSlot(0).plane.planeImage;
      assertTrue(merged.isActuallyVisible() && merged.getRotation() == 0 && slotCentre(0).epsilonEquals(centre(merged), 1));
      // the new-plane dialog's last rows: the merged plane, the new one, the next
      Widget box = harness.scene.childrenByName.get("PlaneUnlockDialog");
      for (int row = 3; row <= 5; row++) {
         // Rows 3, 4 and 5 show 1, 2 and 3, i.e. row - 2.
         assertEquals(row - 2 + "", ((Label) box.findChild("dengji_" + row)).getText());
      }
      assertNotNull(close(PlaneUnlockDialog.class));

      player.addGold(new BigInt(1000));
      // The new plane 1 fills slot 1 again, the first empty slot.
      tap(centre(park.oneKeyBtn));
      drag(slotCentre(1), slotCentre(3));
      assertTrue(entry(1).isEmpty());
      assertEquals(1, entry(3).planeId);
      // A plane 1 dropped on a plane 2 swaps them instead of merging.
      drag(slotCentre(3), slotCentre(0));
      assertEquals(1, entry(0).planeId);
      assertEquals(2, entry(3).planeId);
   }

   @Test
   public void sendToBattleUpToTheLimitRecallAndKeepItOverARestart() throws Exception {
      Player player = harness.player;
      ParkLayer park = harness.scene.parkLayer;
      // 1200 gold pays for two more plane 1s, filling slots 1 and 2.
      player.addGold(new BigInt(1000));
      tap(centre(park.oneKeyBtn));
      tap(centre(park.oneKeyBtn));
      // A stage point inside the battle area, half the game width across.
      Vector2 battle = new Vector2(harness.game.getWidth() * 0.5f, 300);
      for (int i = 0; i < 3; i++) {
         drag(slotCentre(i), battle);
      }
      // two battle slots at level 2: the third plane stays, the game's result dialog says why
      assertTrue(entry(0).isFighting() && entry(1).isFighting());
      assertFalse(entry(2).isFighting());
      assertEquals(2, harness.scene.fightingLayer.planes.size);
      assertNotNull(close(ResultDialog.class));

      // Tapping a fighting plane's slot calls it back to the park.
      tap(slotCentre(0));
      assertFalse(entry(0).isFighting());
      assertEquals(1, harness.scene.fightingLayer.planes.size);
      // the recalled plane stands in its slot as a parked one
      Widget recalled = park.getSlot(0).plane.planeImage;
      assertTrue(recalled.isActuallyVisible() && recalled.getAlpha() == 1);
      // a plane's own tasks leave the battle with it: none repeats on the battle's timer
      assertEquals(0, repeatingBattleTasks());

      // saved on pause (as Android sends it) and on quit; a new start loads the park and its fighter
      harness.game.pause();
      String gold = player.gameData.gold.toString();
      harness.app.dispose();
      harness.boot();
      assertEquals(gold, harness.player.gameData.gold.toString());
      // Slot 0 was recalled, so slot 1 is the one fighter left, and slot 2 is still parked.
      assertTrue(entry(1).isFighting());
      assertEquals(1, entry(2).planeId);
      assertTrue(harness.scene.parkLayer.getSlot(2).plane.planeImage.visible);
      assertEquals(1, harness.scene.fightingLayer.planes.size);
   }

   /** The tasks repeating on the battle layer's own timer. */
   private long repeatingBattleTasks() throws Exception {
      Field repeat = Class.forName("com.ui.ActionQueue$Entry").getDeclaredField("repeat");
      repeat.setAccessible(true);
      long count = 0;
      for (Object entry : harness.battleTimerTasks().toArray()) {
         // A negative repeat marks an entry that runs again and again.
         if (repeat.getInt(entry) < 0) count++;
      }
      return count;
   }

   @Test
   public void droppingAPlaneOnTheRecycleBinSellsItOnceTheBinIsOpen() {
      // before level 6 the bin stays hidden: a plane dropped where it would be stays
      dropOnTheBin();
      assertEquals(1, entry(0).planeId);
      assertEquals("200", harness.player.gameData.gold.toString());
      // the bin opens at level 6
      bootAtLevel(6);
      dropOnTheBin();
      assertTrue(entry(0).isEmpty());
      // 200 gold and 80 % of plane 1's price, 100
      assertEquals("280", harness.player.gameData.gold.toString());
   }

   /** Drags the plane of slot 0 onto the recycle bin, which slides in once a drag starts, and lets go. */
   private void dropOnTheBin() {
      Vector2 from = screen(slotCentre(0));
      harness.game.touchDown((int) from.x, (int) from.y, 0, 0);
      harness.step(0.1f);
      // A 20 px move starts the drag, which makes the bin slide in.
      harness.game.touchDragged((int) from.x, (int) from.y - 20, 0);
      harness.step(0.5f);
      // Measured only after the half-second wait, once the bin has slid into place.
      Vector2 bin = screen(centre(harness.scene.findChild("m_boxBottom", "m_recycleBin")));
      harness.game.touchDragged((int) bin.x, (int) bin.y, 0);
      harness.step(GameHarness.FRAME);
      harness.game.touchUp((int) bin.x, (int) bin.y, 0, 0);
      harness.step(1);
   }
}
