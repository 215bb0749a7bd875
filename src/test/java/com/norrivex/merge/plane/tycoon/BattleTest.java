/*
 * Plays battles inside GameHarness's live game, advancing time with harness.step and checking the
 * fighting layer and player state. Helpers kill a whole wave by damaging all five monster slots,
 * turn stage points into screen input, read framebuffer pixels, and count the layer's children
 * through reflection on Widget's children field. The tests cover spawning, per-monster HP labels,
 * a dragged plane's kills, and level changes on kill count and on timer expiry. They also cover
 * boss warnings, boss rewards and timeouts, the escort and chain lasers, and effects that remove
 * themselves.
 */
package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.norrivex.merge.plane.tycoon.game.Bullet;
import com.norrivex.merge.plane.tycoon.game.BulletExplosion;
import com.norrivex.merge.plane.tycoon.game.FightingLayer;
import com.norrivex.merge.plane.tycoon.game.FightingPlane;
import com.norrivex.merge.plane.tycoon.game.LaserWeapon;
import com.norrivex.merge.plane.tycoon.game.Monster;
import com.norrivex.merge.plane.tycoon.game.Plane;
import com.ui.BigInt;
import com.ui.Label;
import com.ui.Widget;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import unnamed.LevelUpDialog;
import unnamed.MonsterDeathEffect;
import unnamed.BossRewardDialog;
import unnamed.SpineActor;

/**
 * The battle in the running GameScene on a fresh save (level 1): waves, kills, level up and down,
 * boss stages.
 */
public class BattleTest {
   /**
    * JUnit applies the rule around each test, so each test starts from the harness's fresh level-1
    * save.
    */
   @Rule
   public GameHarness harness = new GameHarness();
   private PlaneGame game;
   private Player player;
   private GameScene scene;
   private FightingLayer layer;

   @Before
   public void boot() {
      game = harness.game;
      player = harness.player;
      scene = harness.scene;
      layer = scene.fightingLayer;
   }

   private void run(float seconds) {
      harness.step(seconds);
   }

   private JsonMeta.StageMeta stage() {
      // The stage meta is looked up by getClampedLevel, not by gameData.level directly.
      return player.metaData.stageMetas.get(player.getClampedLevel());
   }

   private void killWave() {
      // Hits slots 0 to 4 with damage far above these stages' HP. The 0.1 s step lets the deaths
      // be processed.
      for (int slot = 0; slot < 5; slot++) {
         player.monsterManager.damageMonster(slot, new BigInt("1000000000000000"));
      }
      run(0.1f);
   }

   @Test
   public void aWaveSpawnsAtStageStart() {
      int wave = stage().stageMonsterConfigList.size;
      assertEquals(wave, layer.monsters.size);
      assertEquals(wave, player.monsterManager.monsterCount);
      // its body follows it: the position in pixels
      Monster monster = layer.monsters.get(0);
      assertTrue(monster.worldPos.epsilonEquals(monster.getStageOrigin(), 5));
   }

   @Test
   public void eachMonsterOfAWaveShowsItsOwnHp() throws Exception {
      player.gameData.level = 2; // stage 3: a stronger monster in slot 1
      player.gameData.maxLevel = 3;
      player.addLevel();
      // Two seconds give the new stage's wave time to spawn with its labels.
      run(2);
      // nameLabel is private, so reflection reads the text a monster shows.
      Field label = Monster.class.getDeclaredField("nameLabel");
      label.setAccessible(true);
      for (Monster monster : layer.monsters.values()) {
         // Each label must show its own slot's HP in unit form, not a value shared across the
         // wave.
         assertEquals(player.monsterManager.getMonsterHp(monster.slotIndex).toUnit(), ((Label) label.get(monster)).getText());
      }
   }

   @Test
   public void aPlaneInBattleKillsAMonsterForGoldAndProgress() {
      BigInt gold = player.gameData.gold;
      // the player's drag: plane 1 from park slot 0 up into the battlefield
      Vector2 from = screen(scene.parkLayer.getSlot(0).plane.localToStageCoordinates(0.5f, 0.5f));
      // Mid-screen x at stage y 400, where the drop should land the plane in battle.
      Vector2 to = screen(new Vector2(game.getWidth() * 0.5f, 400));
      game.touchDown((int) from.x, (int) from.y, 0, 0);
      run(0.1f);
      // Four drag events at quarter steps, one frame apart, so the input reads as a drag rather
      // than a jump.
      for (int i = 1; i <= 4; i++) {
         game.touchDragged((int) (from.x + (to.x - from.x) * i / 4), (int) (from.y + (to.y - from.y) * i / 4), 0);
         run(GameHarness.FRAME);
      }
      game.touchUp((int) to.x, (int) to.y, 0, 0);
      run(1);
      assertNotNull(layer.planes.get(0));
      // Waits up to 20 s for a first kill.
      for (int s = 0; s < 20 && player.killCount == 0; s++) run(1);
      assertTrue(player.killCount > 0);
      assertTrue(player.gameData.gold.compareTo(gold) > 0);
      // The stage's remaining HP dropped below its total.
      assertTrue(player.leftStageHp.lessThan(player.totalStageHp));
   }

   /** Stage point to the screen point the root's input takes (y down). */
   private Vector2 screen(Vector2 stage) {
      // project turns a stage point into window pixels with y up, in place. Flipping y gives the
      // y-down point the input handlers take. The argument is changed, not copied.
      game.viewport.project(stage);
      stage.y = Gdx.graphics.getHeight() - stage.y;
      return stage;
   }

   @Test
   public void theLevelGoesUpAtTheKillCountAndDownWhenTheTimerEnds() {
      // The limit before the level-up, to measure what the new stage adds.
      int limit = player.gameData.totalLimitCount;
      while (player.gameData.level == 1) killWave();
      run(1);
      assertEquals(2, player.gameData.level);
      // Closing the level-up dialog lets the HUD come back and the next stage start.
      scene.closeDialog(LevelUpDialog.class);
      run(1);
      // The total limit grew by the new stage's limitCount.
      assertEquals(limit + stage().limitCount, player.gameData.totalLimitCount);
      // the next stage's wave starts once the HUD is back
      assertEquals(stage().stageMonsterConfigList.size, layer.monsters.size);

      // The test forces the stage timer on and ends the speed guide, then leaves 1 second. The 1.1
      // s step expires the timer, and the level falls back to 1.
      player.forceStageTimer = true;
      player.finishSpeedGuide();
      player.stageTimeLeft = 1;
      run(1.1f);
      assertEquals(1, player.gameData.level);
      run(1);
      assertEquals(stage().stageMonsterConfigList.size, layer.monsters.size);
   }

   /** The drawn colour at the left end of the screen's middle row, where the boss warning's band lies. */
   private byte[] leftMiddlePixel() {
      // The stage point (2, mid-height) is projected to framebuffer pixels, and one pixel is read.
      Vector2 point = game.viewport.project(new Vector2(2, game.getHeight() / 2));
      return ScreenUtils.getFrameBufferPixels((int) point.x, (int) point.y, 1, 1, false);
   }

   @Test
   public void aBossStageReachedByLevelUpShowsItsBossAfterTheWarning() {
      // Counts up from level 1 to the last level before the first boss stage, then starts there
      // with level and maxLevel equal.
      int before = 1;
      while (!player.isBossStage(before + 1)) before++;
      player.gameData.level = player.gameData.maxLevel = before;
      while (player.gameData.level == before) killWave(); // a new level: the level-up dialog shows
      // Closing the dialog brings the HUD back, and the boss warning follows.
      scene.closeDialog(LevelUpDialog.class);
      run(1.2f); // HUD back, the warning shows
      assertNull(layer.boss);
      byte[] warning = leftMiddlePixel();
      run(3);
      assertNotNull(layer.boss);
      // The pixel read during the warning differs from the one read once the boss is in.
      assertFalse(Arrays.equals(warning, leftMiddlePixel()));
   }

   @Test
   public void aBeatenBossPaysItsRewardAndTheLevelGoesUp() {
      harness.enterBossStage();
      assertNotNull(layer.boss);
      int level = player.gameData.level;
      // The expected totals are computed before the kill, from the stage's boss rewards.
      BigInt gold = player.gameData.gold.add(stage().bossGold);
      int diamond = player.gameData.diamond + stage().bossDiamond;
      // Twice maxHp kills the boss in one hit, and layer.boss is already null on return.
      layer.boss.hurt(layer.boss.maxHp.mul(2), new Vector2(1, 1));
      assertNull(layer.boss);
      player.forceStageTimer = true;
      player.finishSpeedGuide();
      int time = player.stageTimeLeft;
      run(3); // the stage clock stands still under the reward screen
      assertEquals(time, player.stageTimeLeft);
      scene.closeDialog(BossRewardDialog.class);
      run(0.5f);
      assertEquals(gold.toString(), player.gameData.gold.toString());
      assertEquals(diamond, player.gameData.diamond);
      assertEquals(level + 1, player.gameData.level);
   }

   @Test
   public void aBossTimingOutWithNoReviveFailsTheStage() {
      // Switching off the resurrection ad leaves no revive option when time runs out.
      game.valueConfig.bossResurrection.ad_switch = 0;
      harness.enterBossStage();
      // The expected level is one lower if the player can drop a level, else unchanged.
      int failed = player.canCutLevel() ? player.gameData.level - 1 : player.gameData.level;
      layer.boss.remainingTime = 0.01f;
      run(2.5f); // time up, the boss leaves
      assertNull(layer.boss);
      assertFalse(player.inBossBattle);
      assertEquals(failed, player.gameData.level);
   }

   /** The battle layer's own children of the given kind. */
   @SuppressWarnings("unchecked")
   private long count(Class<?> kind) throws Exception {
      // children is private in Widget. Reading it gives only the layer's direct children, not
      // deeper ones.
      Field field = Widget.class.getDeclaredField("children");
      field.setAccessible(true);
      return Arrays.stream(((Array<Widget>) field.get(layer)).toArray()).filter(kind::isInstance).count();
   }

   /** The battle layer's first child of the given kind. */
   @SuppressWarnings("unchecked")
   private Widget child(Class<?> kind) throws Exception {
      Field field = Widget.class.getDeclaredField("children");
      field.setAccessible(true);
      // get() throws if the layer has no child of that kind.
      return Arrays.stream(((Array<Widget>) field.get(layer)).toArray()).filter(kind::isInstance).findFirst().get();
   }

   @Test
   public void theSpecialPlanesEscortsHitWithTheLinkLaser() throws Exception {
      player.gameData.level = 9; // level 10: monsters that live long enough for the escorts' laser
      player.gameData.maxLevel = 10;
      player.addLevel();
      run(2);
      // Adds special plane 10001 mid-screen at y 300 and keeps its first orbit arm as the escort
      // to watch.
      Plane escort = layer.addSpecialPlane(10001, new Vector2(game.getWidth() * 0.5f, 300), 1).orbitArms.get(0);
      // Waits up to 10 s for the first blast.
      for (int i = 0; i < 100 && count(BulletExplosion.class) == 0; i++) run(0.1f);
      assertTrue(count(BulletExplosion.class) > 0); // the blast of a type-4 hit
      // the next attack phase: its step queues the one after once, not on every frame of the
      // 0.3 s return
      for (int i = 0; i < 600 && escort.attacking; i++) run(GameHarness.FRAME);
      // The loop above waits for the current attack phase to end; this one waits for the next
      // phase to begin.
      for (int i = 0; i < 600 && !escort.attacking; i++) run(GameHarness.FRAME);
      // Ten frames into the phase, a task queued on every frame would add ten. The check allows
      // fewer than five.
      int queued = harness.battleTimerTasks().size;
      run(10 * GameHarness.FRAME);
      assertTrue(harness.battleTimerTasks().size - queued < 5);
   }

   @Test
   public void theLasersHitTheNearestMonsterInTheirWay() throws Exception {
      player.gameData.level = 9;
      player.gameData.maxLevel = 10;
      player.addLevel();
      run(4);
      // Kills slots 2 to 4, so only monsters 0 and 1 stay.
      for (int slot = 2; slot < 5; slot++) player.monsterManager.damageMonster(slot, new BigInt("1000000000000"));
      run(0.5f);
      // two monsters that outlive the lasers' hits in a column over a held chain-laser plane
      Monster near = layer.monsters.get(0), far = layer.monsters.get(1);
      Field shots = Monster.class.getDeclaredField("bullets");
      shots.setAccessible(true);
      for (Monster monster : new Monster[] {near, far}) {
         // HP is raised so both monsters survive the lasers' hits.
         player.gameData.monsterData.getMonsterDataEntry(monster.slotIndex).setHp(new BigInt("1000000000000"));
         shots.set(monster, new Bullet[0]); // only the lasers fire
         monster.canWander = false;
         monster.stopTweens();
         // Both monsters share x 270. With the plane at y 490, near at 350 is 140 away and far at
         // 150 is 340 away, so near lies between them.
         monster.targetPos = new Vector2(270, monster == near ? 350 : 150);
         monster.setPositionFrom(monster.targetPos);
      }
      BigInt nearHp = player.monsterManager.getMonsterHp(near.slotIndex), farHp = player.monsterManager.getMonsterHp(far.slotIndex);
      FightingPlane plane = layer.addPlane(0, 21, new Vector2(270, 490));
      // The plane is marked as held by a drag.
      plane.isDragging = true;
      run(GameHarness.FRAME);
      // Far moves for one frame and then returns to 150.
      far.setY(170); // the far one moves last
      run(GameHarness.FRAME);
      far.setY(150);
      // and a link laser aimed at the far one, as an escort's in its attack phase
      plane.attacking = true;
      plane.target = far;
      // The link weapon uses plane 10002's first bullet config and fires from the plane at
      // plane.target, the far monster.
      LaserWeapon link = new LaserWeapon(layer, 6, plane, player.metaData.planeMetas.get(10002).planeBulletConfigList.get(0), new BigInt(1), 1);
      // Steps up to 120 frames until a blast exists and near has lost HP.
      for (int i = 0; i < 120 && (count(BulletExplosion.class) == 0 || player.monsterManager.getMonsterHp(near.slotIndex).equals(nearHp)); i++) {
         link.updateFiring(GameHarness.FRAME, true);
         run(GameHarness.FRAME);
      }
      // The blast is on near's slot, and far keeps its HP although the link laser aimed at it.
      assertEquals(near.slotIndex, ((BulletExplosion) child(BulletExplosion.class)).slot);
      assertTrue(player.monsterManager.getMonsterHp(near.slotIndex).lessThan(nearHp));
      assertEquals(farHp, player.monsterManager.getMonsterHp(far.slotIndex));
   }

   @Test
   public void hitAndDeathEffectsLeaveOnceTheyHavePlayed() throws Exception {
      // a blast plays its spine effect; killed monsters burst
      layer.addChild(new BulletExplosion(layer, "planeBullet", BigInt.ZERO, new Vector2(270, 700), player.metaData.bulletMetas.get(6), 0));
      killWave();
      assertTrue(count(SpineActor.class) > 0 && count(MonsterDeathEffect.class) > 0);
      run(2);
      // Two seconds later, every spine effect and death burst has removed itself.
      assertEquals(0, count(SpineActor.class) + count(MonsterDeathEffect.class));
   }
}
