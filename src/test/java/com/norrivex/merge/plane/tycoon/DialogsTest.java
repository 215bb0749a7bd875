/*
 * Drives each dialog of the running GameScene as a player would. The harness boots a fresh save,
 * click waits for a dialog's buttons to bind and taps one, top reads the scene's dialog stack by
 * reflection, and video feeds an ad answer into the game's own listener. Each test then checks the
 * gold, diamonds, slots or planes the dialog changed, or which dialog is left on top. Everything
 * runs on the harness's game thread, so the scene reacts only once run has stepped it in whole
 * 1/60 s frames.
 */
package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.utils.Array;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.Label;
import com.ui.PopupBase;
import com.ui.ScrollableListView;
import com.ui.TouchPointer;
import com.ui.UiComponent;
import com.ui.Widget;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import unnamed.BossResurrectionDialog;
import unnamed.BuffBoxDialog;
import unnamed.DebugMenuPopup;
import unnamed.DoubleUpgradeRewardView;
import unnamed.EvaluateDialog;
import unnamed.ExitDialog;
import unnamed.FreeGoldDialog;
import unnamed.FreeLimitPopup;
import unnamed.FreeParkAdPopup;
import unnamed.FreeUpgradePlaneDialog;
import unnamed.LanguageDialog;
import unnamed.LevelUpDialog;
import unnamed.PlaneInfoDialog;
import unnamed.ProducerListDialog;
import unnamed.OfflineRewardDialog;
import unnamed.RewardDialog;
import unnamed.ShopPopup;
import unnamed.SpecialPlaneDialog;
import unnamed.SpecialPlaneTipPanel;
import unnamed.SpeedDialog;

/** The dialogs as the running GameScene opens them, on a fresh save (level 1). */
public class DialogsTest {
   @Rule
   public GameHarness harness = new GameHarness();
   /**
    * Copies of the harness's references. A test that reboots must refresh them itself, as the
    * offline test does with scene.
    */
   private PlaneGame game;
   private Player player;
   private GameScene scene;

   /**
    * The rule has already booted the game when this runs, so these point at the current app.
    */
   @Before
   public void boot() {
      game = harness.game;
      player = harness.player;
      scene = harness.scene;
   }

   private void run(float seconds) {
      harness.step(seconds);
   }

   /** A tap on the button, once the dialog's buttons are bound (0.4 s after it shows). */
   private void click(Widget button) {
      // Half a second covers the 0.4 s before the dialog binds its buttons; an earlier tap would
      // reach an unbound button.
      run(0.5f);
      ((Button) button).onTouchEnd(new TouchPointer());
      // Lets the click's effects, such as a closing animation or a reward, run before the caller
      // checks them.
      run(0.1f);
   }

   /** The dialog the scene shows on top. */
   @SuppressWarnings("unchecked")
   private <T extends PopupBase> T top() throws Exception {
      // dialogs is private to UiComponent, so it is read by reflection. peek returns the last
      // element, the dialog pushed most recently; a caller expecting the wrong type fails with
      // ClassCastException at its own assignment.
      Field field = UiComponent.class.getDeclaredField("dialogs");
      field.setAccessible(true);
      return (T) ((Array<PopupBase>) field.get(scene)).peek();
   }

   /** The ad SDK's answer to the video just asked for, through the game's own listener. */
   private void video(TagHelper.VideoPointType point, String answer) {
      // The ordinal tells the listener which video the answer belongs to. The answers used here
      // are finish, skip and load_failed, and the half second after lets any reward dialog they
      // open come up.
      game.sdk.getListener().onVideoResult(point.ordinal(), answer);
      run(0.5f);
   }

   private void levelUp() {
      // With maxLevel equal to the current level, addLevel moves past the highest level reached,
      // which brings up the level-up dialog; enterBossStage sets maxLevel ahead to avoid it.
      player.gameData.maxLevel = player.gameData.level;
      player.addLevel();
      run(0.5f);
   }

   @Test
   public void levelUpPaysItsRewardOnCloseAndTriplesItAfterTheVideo() throws Exception {
      levelUp();
      // Taken after the level rose, so levelRewardGold and levelRewardDiamond give the new level's
      // reward, which closing the dialog pays once.
      BigInt gold = player.gameData.gold.add(player.levelRewardGold());
      int diamond = player.gameData.diamond + player.levelRewardDiamond();
      click(((LevelUpDialog) top()).findChild("m_TipsClose"));
      run(1);
      assertEquals(gold, player.gameData.gold);
      assertEquals(diamond, player.gameData.diamond);

      levelUp();
      // After a finished video the reward is paid three times, e.g. 3 * levelRewardDiamond
      // diamonds. The DoubleUpgradeRewardView the video opens is closed before the check.
      gold = player.gameData.gold.add(player.levelRewardGold().mul(3));
      diamond = player.gameData.diamond + 3 * player.levelRewardDiamond();
      click(((LevelUpDialog) top()).findChild("m_bottomArea", "m_videoBtn"));
      video(TagHelper.VideoPointType.DoubleLevelUpRewardVideo, "finish");
      scene.closeDialog(DoubleUpgradeRewardView.class);
      run(1);
      assertEquals(gold, player.gameData.gold);
      assertEquals(diamond, player.gameData.diamond);
   }

   @Test
   public void theFullScreenRewardDialogsAreCentred() throws Exception {
      levelUp();
      run(2);
      // The bottom area's stage origin must sit at half the game width, within one pixel, once its
      // 2 s of animation have run.
      assertEquals(game.getWidth() * 0.5f, ((LevelUpDialog) top()).findChild("m_bottomArea").getStageOrigin().x, 1);
      RewardDialog reward = scene.showDialog(RewardDialog.class, "diamond", 5);
      run(0.5f);
      // The reward dialog's background must start at stage (0, 0); the length of its stage
      // position stays within one pixel.
      assertEquals(0, reward.findChild("m_background").localToStageCoordinates(0, 0).len(), 1);
   }

   @Test
   public void theShopBuysAPlaneForGold() throws Exception {
      // One million gold pays for the first shop row whatever its price is.
      player.gameData.gold = new BigInt(1000000);
      int owned = player.parkManager.countPlanesOfType(1);
      BigInt price = player.planePurchase.getGoldPrice(1);
      click(scene.findChild("m_boxBottom", "m_shopBtn"));
      ShopPopup shop = top();
      ScrollableListView list = shop.findChild("m_planeList");
      click(list.getItem(0).findChild("m_buyPlane"));
      assertEquals(owned + 1, player.parkManager.countPlanesOfType(1));
      assertEquals(new BigInt(1000000).sub(price), player.gameData.gold);
      // the closed shop's rows listen no more
      Widget row = list.getItem(0);
      click(shop.findChild("m_close"));
      run(0.5f);
      // While the shop was open the row listened for VideoReward; after the close it must no
      // longer be a key in the bus's listener map.
      assertFalse(player.eventBus.listenersByEvent.get(GameEvent.VideoReward).containsKey(row));
   }

   @Test
   public void theOfflineDialogShowsOnANormalStage() throws Exception {
      // The running app is disposed first, so the save written next is the one the new boot loads.
      harness.app.dispose();
      // One hour before now in epoch seconds; the same value is the start of away below.
      long hourAgo = System.currentTimeMillis() / 1000L - 3600;
      Gdx.app.getPreferences("SoleData").putString("data", hourAgo + ",0,0,0").flush();
      harness.boot();
      // The reboot made a new scene, so the field taken in boot would point at the disposed one.
      scene = harness.scene;
      run(0.1f);
      assertFalse(harness.player.isCurrentBossStage());
      BigInt gold = harness.player.gameData.gold;
      // Expected to return false, since the boot has already put the offline dialog on top, as the
      // next line shows.
      assertFalse(scene.tryShowOfflineReward());
      click(((OfflineRewardDialog) top()).findChild("m_claimBtn"));
      run(1);
      assertFalse(scene.isPopupShowing());
      // plane 1 attacks 10, rewardRatio 0.2: 2 gold a second away, the boot's seconds included
      long reward = Long.parseLong(harness.player.gameData.gold.sub(gold).toString());
      long away = System.currentTimeMillis() / 1000L - hourAgo;
      // The hour alone gives 3600 * 2 = 7200 gold; the upper bound 2 * away also allows for the
      // seconds the boot took.
      assertTrue(reward + " for " + away + " s", reward >= 7200 && reward <= 2 * away);
   }

   @Test
   public void theRateDialogShowsOnANewPlaneAndPaysAfterTheStore() throws Exception {
      // the SDK's network state, whatever this machine's is
      game.sdkParams.put("isNetworkOK", true);
      player.gameData.speedSystemData.buffCount = 3;
      // A newly unlocked plane 6 brings up the rate dialog, which the next frame puts on top.
      player.unlockPlane(6);
      run(0.1f);
      EvaluateDialog dialog = top();
      // fewer than five stars: a feedback option enables Submit, which sends it with the stars
      List<String> log = new ArrayList<>();
      ApplicationLogger logger = Gdx.app.getApplicationLogger();
      // Collects every logged message so the analytics line sent by Submit can be checked; the
      // game's own logger is put back right after the click.
      Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
         @Override
         public void log(String tag, String message) {
            log.add(message);
         }
      });
      click(dialog.findChild("star_3_Btn"));
      Widget submit = dialog.findChild("m_submitBtn");
      // disabled is private to Widget, so Submit's state is read by reflection.
      Field disabled = Widget.class.getDeclaredField("disabled");
      disabled.setAccessible(true);
      // At three stars Submit shows but is disabled, and the store button stays hidden.
      assertTrue(submit.isActuallyVisible() && disabled.getBoolean(submit) && !dialog.findChild("m_gpBtn").isVisible());
      click(dialog.findChild("m_evaluateText2"));
      assertFalse(disabled.getBoolean(submit));
      click(submit);
      Gdx.app.setApplicationLogger(logger);
      // The expected line ends in 3, the star count tapped above.
      assertTrue(log.toString(), log.contains("logEvent evaluate_submit 2 3"));
      assertFalse(scene.isPopupShowing());

      // Reopened by hand, as the first one closed after Submit.
      scene.showDialog(EvaluateDialog.class, new Object[0]);
      dialog = top();
      click(dialog.findChild("star_5_Btn"));
      run(1);
      // A second after the tap the fifth star's active image has faded fully in.
      assertEquals(1f, dialog.findChild("star_5_active").getAlpha(), 0.01f);
      int diamond = player.gameData.diamond;
      click(dialog.findChild("m_gpBtn"));
      // back from the store: Android pauses and resumes the game
      game.pause();
      game.resume();
      run(0.1f);
      // The store visit pays 25 diamonds, credited once the game resumes, and a RewardDialog shows
      // them.
      assertEquals(diamond + 25, player.gameData.diamond);
      assertTrue(top() instanceof RewardDialog);
   }

   @Test
   public void theTestButtonOpensTheDebugMenuInTestMode() throws Exception {
      // Set before the settings dialog opens, whose test button the assert then expects visible.
      // The finally clears it so no later test runs in test mode.
      System.setProperty("testmode", "true");
      try {
         click(scene.findChild("m_boxBottom", "m_settingBtn"));
         Widget test = ((LanguageDialog) top()).findChild("m_testBtn");
         assertTrue(test.isVisible());
         click(test);
      } finally {
         System.clearProperty("testmode");
      }
      DebugMenuPopup menu = top();
      run(0.5f);
      int diamond = player.gameData.diamond;
      // The third row of the debug list grants 1000 diamonds.
      click(((ScrollableListView) menu.findChild("m_testLIst")).getItem(2));
      assertEquals(diamond + 1000, player.gameData.diamond);
   }

   @Test
   public void theSpeedDialogStartsTheBoost() throws Exception {
      click(scene.findChild("m_boxBottom", "m_speedBtn"));
      SpeedDialog dialog = top();
      // The first boost comes straight from the button, with no ad answer, and doubles the speed
      // multiplier.
      click(dialog.findChild("m_SpeedBox", "m_speedVideo", "m_adVideoBtn"));
      assertTrue(player.gameData.speedSystemData.duration > 0);
      assertEquals(2, player.getSpeedMultiplier());

      // after the guide the button asks for a video; with no fill the game grants the boost too
      click(scene.findChild("m_boxBottom", "m_speedBtn"));
      click(((SpeedDialog) top()).findChild("m_SpeedBox", "m_speedVideo", "m_adVideoBtn"));
      // A load failure still grants the boost, which brings buffCount to 2.
      video(TagHelper.VideoPointType.SpeedBuffVideo, "load_failed");
      assertEquals(2, player.gameData.speedSystemData.buffCount);
   }

   @Test
   public void theFreeParkVideoAddsAParkSlot() throws Exception {
      int slots = player.gameData.totalParkCount;
      click(scene.findChild("m_boxBottom", "m_plusBtn"));
      FreeParkAdPopup popup = top();
      click(popup.findChild("m_videoBtn"));
      // Without fill the slot is still added, and a RewardDialog reports it.
      video(TagHelper.VideoPointType.FreeParkVideo, "load_failed");
      assertEquals(slots + 1, player.gameData.totalParkCount);
      assertTrue(top() instanceof RewardDialog);
   }

   @Test
   public void aBossRevivedByVideoGetsTenSecondsMore() throws Exception {
      harness.enterBossStage();
      // The next frame ends the boss timer, which opens the resurrection dialog.
      scene.fightingLayer.boss.remainingTime = 0.01f;
      run(0.1f);
      BossResurrectionDialog dialog = top();
      // a video closed before its end pays nothing, and the countdown goes on
      click(dialog.findChild("m_videoBtn"));
      video(TagHelper.VideoPointType.BossResurrection, "skip");
      String left = ((Label) dialog.findChild("cdText")).getText();
      // More than a second, so a running countdown must have changed its text.
      run(1.1f);
      assertFalse(left.equals(((Label) dialog.findChild("cdText")).getText()));
      click(dialog.findChild("m_videoBtn"));
      video(TagHelper.VideoPointType.BossResurrection, "load_failed");
      // More than 9 s left shows the ten seconds granted, less the frames run since.
      assertTrue(scene.fightingLayer.boss.remainingTime > 9);
      assertFalse(scene.fightingLayer.paused);
      assertTrue(player.inBossBattle);
   }

   @Test
   public void switchingTheLanguageChangesTheLabel() throws Exception {
      click(scene.findChild("m_boxBottom", "m_settingBtn"));
      LanguageDialog dialog = top();
      Label label = dialog.findChild("m_defaultLanguage");
      Button close = dialog.findChild("m_close");
      assertEquals("English", label.getText());
      assertEquals("Close", close.getTitle());
      click(((ScrollableListView) dialog.findChild("m_languageList")).getItem(1));
      assertEquals("Français", label.getText());
      assertEquals("fr", game.getLanguage());
      assertEquals("Fermer", close.getTitle());
      ScrollableListView list = dialog.findChild("m_languageList");
      assertFalse(list.isVisible());
      click(dialog.findChild("m_languageBtn1"));
      assertTrue(list.isVisible());
   }

   @Test
   public void theSettingsTurnTheMusicOffAndListTheProducers() throws Exception {
      click(scene.findChild("m_boxBottom", "m_settingBtn"));
      LanguageDialog dialog = top();
      click(dialog.findChild("m_voiceON"));
      assertFalse(player.musicSettings.getMusicOpen());
      click(dialog.findChild("m_producers"));
      ProducerListDialog producers = top();
      assertEquals(player.metaData.constantMeta.producerList.producerList.length,
            ((ScrollableListView) producers.findChild("m_nameList")).getItemCount());
   }

   @Test
   public void theBackKeyAsksBeforeQuitting() throws Exception {
      // The key-up reaches the game directly; the exit dialog is on top a frame later.
      game.keyUp(4);
      run(0.1f);
      ExitDialog dialog = top();
      click(dialog.findChild("closeBtn"));
      assertFalse(scene.isPopupShowing());
   }

   @Test
   public void aTakenBuffBoxGrantsItsBuffAfterTheVideo() throws Exception {
      scene.buffBoxManager.spawnBox();
      // Touching the spawned box opens its BuffBoxDialog.
      scene.buffBoxManager.activeBox.canTouch(new TouchPointer());
      click(((BuffBoxDialog) top()).findChild("m_videoBtn"));
      video(TagHelper.VideoPointType.BuffBoxVideo, "finish");
      assertEquals(1, player.gameData.buffBoxDataMap.size);
      assertTrue(player.gameData.buffBoxDataMap.values().next().duration > 0);
   }

   /** The free offers as the park opens them when gold, battle slots or the top plane run short. */
   @Test
   public void theFreeOffersGrantGoldABattleSlotAndAnUpgradedPlane() throws Exception {
      // a guide cooldown ends at level 1, where the free battle slot's ad gate says no
      player.gameData.guideData.freeLimitCd = player.gameData.guideData.publicCd = 0;
      player.eventBus.post(GameEvent.guide_ad_cd);
      run(0.1f);
      // The ad gate refuses at level 1, so nothing opens when the cooldown ends.
      assertFalse(scene.isPopupShowing());

      BigInt gold = player.gameData.gold;
      scene.showDialog(FreeGoldDialog.class);
      click(((FreeGoldDialog) top()).findChild("m_videoBtn"));
      video(TagHelper.VideoPointType.FreeGoldVideo, "finish");
      click(((RewardDialog) top()).findChild("closeBtn"));
      run(1);
      // Checked after the RewardDialog closed and a second passed, since the gold is only seen
      // raised then.
      assertTrue(gold.lessThan(player.gameData.gold));

      int limit = player.gameData.totalLimitCount;
      scene.showDialog(FreeLimitPopup.class);
      click(((FreeLimitPopup) top()).findChild("m_videoBtn"));
      video(TagHelper.VideoPointType.FreeLimitVideo, "finish");
      assertEquals(limit + 1, player.gameData.totalLimitCount);
      // Closed so the next showDialog puts its own dialog on top.
      scene.closeDialog(RewardDialog.class);

      int owned = player.parkManager.countPlanesOfType(2);
      scene.showDialog(FreeUpgradePlaneDialog.class, 1);
      click(((FreeUpgradePlaneDialog) top()).findChild("m_videoBtn"));
      video(TagHelper.VideoPointType.FreeUpgradePlaneVideo, "finish");
      // Offer 1 adds a plane 2 while the park has room, leaving the other planes as they were.
      assertEquals(owned + 1, player.parkManager.countPlanesOfType(2));
      assertTrue(top() instanceof RewardDialog);

      // on a full park a parked plane 1 becomes plane 2
      scene.closeDialog(RewardDialog.class);
      player.addGold(new BigInt(100000));
      while (!player.parkManager.isParkFull()) scene.parkLayer.onOneKeyBuy();
      int ones = player.parkManager.countPlanesOfType(1);
      scene.showDialog(FreeUpgradePlaneDialog.class, 1);
      click(((FreeUpgradePlaneDialog) top()).findChild("m_videoBtn"));
      video(TagHelper.VideoPointType.FreeUpgradePlaneVideo, "finish");
      // One plane 1 is used up: ones - 1 left, and owned + 2 plane 2s counting the earlier offer.
      assertEquals(ones - 1, player.parkManager.countPlanesOfType(1));
      assertEquals(owned + 2, player.parkManager.countPlanesOfType(2));
      assertTrue(top() instanceof RewardDialog);

      // with no plane 3 parked, the lowest parked plane (a plane 1) becomes plane 3
      scene.closeDialog(RewardDialog.class);
      scene.showDialog(FreeUpgradePlaneDialog.class, 3);
      click(((FreeUpgradePlaneDialog) top()).findChild("m_videoBtn"));
      video(TagHelper.VideoPointType.FreeUpgradePlaneVideo, "finish");
      assertEquals(ones - 2, player.parkManager.countPlanesOfType(1));
      assertEquals(1, player.parkManager.countPlanesOfType(3));

      // past level 4 the free-gold offer shows with its configured chance: always at the default
      // 100, never at 0
      player.gameData.level = 5;
      // Cooldowns are reset so only the level and the probability decide.
      player.adManager.resetAllCd_Test();
      assertTrue(player.adManager.allowShowFreeGoldAd());
      game.valueConfig.freeGold.show_probability = 0;
      assertFalse(player.adManager.allowShowFreeGoldAd());
   }

   @Test
   public void theSpecialPlaneVideosSendItIntoBattleThenUnlockIt() throws Exception {
      click(scene.findChild("m_specialPlane"));
      SpecialPlaneDialog dialog = top();
      player.specialPlaneManager.getSpecialPlane(10001).maxOpenCount = 1; // kept from an earlier config
      // One pass per configured unlock view. Each finished video sends plane 10001 into battle,
      // and only the last marks it obtained.
      for (int views = game.valueConfig.specialPlane.getUnlock_views(); views > 0; views--) {
         click(dialog.findChild("m_videoBtn"));
         video(TagHelper.VideoPointType.SpecialPlane, "finish");
         assertTrue(scene.fightingLayer.specialPlanes.containsKey(10001));
         assertEquals(views == 1, player.specialPlaneManager.getSpecialPlane(10001).isObtained);
      }
      // The tip panel on top marks the unlock.
      assertTrue(top() instanceof SpecialPlaneTipPanel);
   }

   @Test
   public void theShopInfoButtonShowsThePlanesInfo() throws Exception {
      click(scene.findChild("m_boxBottom", "m_shopBtn"));
      ScrollableListView list = ((ShopPopup) top()).findChild("m_planeList");
      click(list.getItem(0).findChild("m_planeInfo"));
      // children is private to Widget; PlaneInfoDialog is searched for among the scene's children.
      Field field = Widget.class.getDeclaredField("children");
      field.setAccessible(true);
      Widget info = Arrays.stream(((Array<Widget>) field.get(scene)).toArray())
            .filter(w -> w instanceof PlaneInfoDialog).findFirst().get();
      // Shop row 0 is plane 1, so the info box shows 1 and plane 1's name key.
      assertEquals("1", ((Label) info.findChild("m_planeBox", "m_Num")).getText());
      assertEquals(player.metaData.planeMetas.get(1).nameKey, ((Label) info.findChild("m_name")).getText());
   }
}
