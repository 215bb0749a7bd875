package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.JsonReader;
import com.norrivex.merge.plane.tycoon.data.ParkManager;
import com.norrivex.merge.plane.tycoon.data.ParkingData;
import com.ui.BigInt;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The park jobs through Player and ParkManager as ParkLayer calls them, on a fresh save: level 1
 * (4 park slots, 1 battle slot), 200 gold, plane 1 standing in slot 0.
 */
public class ParkTest {
   private PlaneGame game;
   private Player player;
   private ParkManager park;

   @BeforeClass
   public static void gdx() {
      new HeadlessApplication(new ApplicationAdapter() {});
   }

   @Before
   public void freshSave() {
      for (String prefs : new String[]{"MergeSpace", "AdData", "SoleData"}) {
         Gdx.app.getPreferences(prefs).clear();
         Gdx.app.getPreferences(prefs).flush();
      }
      game = new PlaneGame(new DesktopAdSdk());
      start();
   }

   /** What PlaneGame.initPackages does before the UI packages load. */
   private void start() {
      game.valueConfig = new ValueConfig(game);
      game.valueConfig.loadDefaultConfig();
      player = new Player(game);
      player.loadData();
      game.player = player;
      game.tagHelper = new TagHelper(game);
      park = player.stageManager;
   }

   private ParkingData.ParkDataEntry slot(int i) {
      return player.gameData.parkingData.getParkDataEntry(i);
   }

   @Test
   public void mergeMakesTheNextPlaneAndUnlocksIt() {
      boolean[] reported = {false};
      player.eventBus.register(GameEvent.unlock_new_plane, this, args -> reported[0] = true);
      assertEquals(ResultCode.Ok, park.buyRandomPlane().result);
      ParkManager.MergeResult merged = park.mergePlanes(1, 0);
      player.eventBus.update(0);
      assertTrue(reported[0]);
      assertEquals(ResultCode.Ok, merged.result);
      assertEquals(2, merged.newPlaneId);
      assertTrue(merged.upgraded);
      assertEquals(2, player.gameData.maxUnlockPlaneId);
      assertTrue(slot(1).isEmpty());
      assertEquals(2, slot(0).planeId);
   }

   @Test
   public void mergeAtTheTopLevelIsRefused() {
      slot(1).planeId = 30;
      slot(1).setAsStand();
      slot(0).planeId = 30;
      assertEquals(ResultCode.IsBestPlane, park.mergePlanes(1, 0).result);
      assertEquals(30, slot(0).planeId);
      assertEquals(30, slot(1).planeId);
   }

   @Test
   public void moveToAnEmptySlotAndSwapDifferentLevels() {
      player.addGold(new BigInt(1000));
      park.buyRandomPlane();
      park.mergePlanes(1, 0);
      park.buyRandomPlane();
      assertEquals(ResultCode.TargetNotEmpty, park.moveToEmpty(0, 1).result);
      assertEquals(ResultCode.Ok, park.moveToEmpty(1, 3).result);
      assertTrue(slot(1).isEmpty());
      assertEquals(1, slot(3).planeId);

      ParkManager.SwapResult swap = park.swapPlanes(0, 3);
      assertEquals(ResultCode.Ok, swap.result);
      // ParkLayer shows toPlaneId at the dragged slot and fromPlaneId at the target
      assertEquals(1, swap.toPlaneId);
      assertEquals(2, swap.fromPlaneId);
      assertEquals(1, slot(0).planeId);
      assertEquals(2, slot(3).planeId);
   }

   @Test
   public void oneKeyBuyTakesGoldUntilItRunsOutOrTheParkIsFull() {
      ParkManager.BuyResult bought = park.buyRandomPlane();
      assertEquals(ResultCode.Ok, bought.result);
      assertEquals(1, bought.slotIndex);
      assertEquals("100", bought.cost.toString());
      assertEquals("100", player.gameData.gold.toString());
      // the second plane 1 costs 100 * 1.07
      ParkManager.BuyResult poor = park.buyRandomPlane();
      assertEquals(ResultCode.GoldNotEnough, poor.result);
      assertEquals("107", poor.cost.toString());
      assertEquals("100", player.gameData.gold.toString());

      player.addGold(new BigInt(10000));
      assertEquals(ResultCode.Ok, park.buyRandomPlane().result);
      assertEquals(ResultCode.Ok, park.buyRandomPlane().result);
      assertTrue(park.isParkFull());
      assertEquals(ResultCode.LackEmptyPark, park.buyRandomPlane().result);
   }

   @Test
   public void sellingRefundsEightyPercentOfTheCurrentPrice() {
      park.buyRandomPlane();
      assertEquals(ResultCode.Ok, park.sellPlane(1));
      // 100 left after buying, plus 80 % of 107
      assertEquals("185", player.gameData.gold.toString());
      assertTrue(slot(1).isEmpty());
   }

   @Test
   public void battleSlotsAreLimitedAndFreedByRecall() {
      park.buyRandomPlane();
      assertEquals(1, player.gameData.totalLimitCount);
      assertEquals(ResultCode.Ok, park.startFighting(0));
      assertEquals(ResultCode.LackBattleCount, park.startFighting(1));
      assertFalse(slot(1).isFighting());
      assertEquals(ResultCode.Ok, park.retreatPlane(0));
      assertEquals(ResultCode.Ok, park.startFighting(1));
   }

   @Test
   public void saveThenLoadKeepsTheProgress() {
      player.addGold(new BigInt("123456789012345678901234567890"));
      player.addDiamond(7);
      park.buyRandomPlane();
      park.mergePlanes(1, 0);
      park.startFighting(0);
      player.addLevel();
      player.rewardLevelUp(2);
      String gold = player.gameData.gold.toString();
      int diamond = player.gameData.diamond;
      player.save();
      String raw = Gdx.app.getPreferences("MergeSpace").getString("data");
      assertTrue(new JsonReader().parse(raw).get("gold").isString());

      start();
      assertTrue(gold.startsWith("1234567890123456789012345"));
      assertEquals(gold, player.gameData.gold.toString());
      assertEquals(diamond, player.gameData.diamond);
      assertEquals(2, player.gameData.level);
      assertEquals(2, player.gameData.maxUnlockPlaneId);
      assertEquals(2, slot(0).planeId);
      assertTrue(slot(0).isFighting());
      assertTrue(slot(1).isEmpty());
   }

   @Test
   public void offlineRewardCoversTheGapSinceTheLastSave() {
      long hourAgo = System.currentTimeMillis() / 1000L - 3600;
      Gdx.app.getPreferences("SoleData").putString("data", hourAgo + ",0,0,0");
      start();
      // the time sync runs 0.2 s after loading
      player.update(0.3f);
      // plane 1 attacks 10, rewardRatio 0.2: 2 gold a second
      long reward = Long.parseLong(player.getOfflineReward().toString());
      assertTrue(String.valueOf(reward), reward >= 7200 && reward <= 7204);
   }
}
