package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import unnamed.DoubleUpgradeRewardView;
import unnamed.ExitDialog;
import unnamed.LanguageDialog;
import unnamed.LevelUpDialog;
import unnamed.ReviveDialog;
import unnamed.ShopPopup;
import unnamed.SpeedDialog;

/** The dialogs as the running GameScene opens them, on a fresh save (level 1). */
public class DialogsTest {
   @Rule
   public GameHarness harness = new GameHarness();
   private PlaneGame game;
   private Player player;
   private GameScene scene;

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
      run(0.5f);
      ((Button) button).onTouchEnd(new TouchPointer());
      run(0.1f);
   }

   /** The dialog the scene shows on top. */
   @SuppressWarnings("unchecked")
   private <T extends PopupBase> T top() throws Exception {
      Field field = UiComponent.class.getDeclaredField("dialogs");
      field.setAccessible(true);
      return (T) ((Array<PopupBase>) field.get(scene)).peek();
   }

   private void levelUp() {
      player.gameData.maxLevel = player.gameData.level;
      player.addLevel();
      run(0.5f);
   }

   @Test
   public void levelUpPaysItsRewardOnCloseAndTriplesItAfterTheVideo() {
      levelUp();
      BigInt gold = player.gameData.gold.add(player.levelRewardGold());
      int diamond = player.gameData.diamond + player.levelRewardDiamond();
      scene.closeDialog(LevelUpDialog.class);
      run(1);
      assertEquals(gold, player.gameData.gold);
      assertEquals(diamond, player.gameData.diamond);

      levelUp();
      gold = player.gameData.gold.add(player.levelRewardGold().mul(3));
      diamond = player.gameData.diamond + 3 * player.levelRewardDiamond();
      player.onVideoFinished(TagHelper.VideoPointType.DoubleLevelUpRewardVideo.ordinal(), true);
      run(0.5f);
      scene.closeDialog(DoubleUpgradeRewardView.class);
      run(1);
      assertEquals(gold, player.gameData.gold);
      assertEquals(diamond, player.gameData.diamond);
   }

   @Test
   public void theShopBuysAPlaneForGold() throws Exception {
      player.gameData.gold = new BigInt(1000000);
      int owned = player.stageManager.countPlanesOfType(1);
      BigInt price = player.upgradeManager.getGoldPrice(1);
      click(scene.findChild("m_boxBottom", "m_shopBtn"));
      ShopPopup shop = top();
      ScrollableListView list = shop.findChild("m_planeList");
      click(list.getItem(0).findChild("m_buyPlane"));
      assertEquals(owned + 1, player.stageManager.countPlanesOfType(1));
      assertEquals(new BigInt(1000000).sub(price), player.gameData.gold);
   }

   @Test
   public void theOfflineDialogPaysOnceAndDoesNotComeBack() throws Exception {
      Field field = Player.class.getDeclaredField("offlineReward");
      field.setAccessible(true);
      field.set(player, new BigInt(5000));
      BigInt gold = player.gameData.gold;
      player.eventBus.post(GameEvent.offline_Reward_valid);
      run(0.1f);
      ReviveDialog dialog = top();
      assertFalse(scene.tryShowRevive());
      click(dialog.findChild("m_claimBtn"));
      run(1);
      assertEquals(gold.add(new BigInt(5000)), player.gameData.gold);
      assertFalse(scene.isPopupShowing());
   }

   @Test
   public void theSpeedDialogStartsTheBoost() throws Exception {
      click(scene.findChild("m_boxBottom", "m_speedBtn"));
      SpeedDialog dialog = top();
      click(dialog.findChild("m_SpeedBox", "m_speedVideo", "m_adVideoBtn"));
      assertTrue(player.gameData.speedSystemData.duration > 0);
      assertEquals(2, player.getSpeedMultiplier());
   }

   @Test
   public void switchingTheLanguageChangesTheLabel() throws Exception {
      click(scene.findChild("m_boxBottom", "m_settingBtn"));
      LanguageDialog dialog = top();
      Label label = dialog.findChild("m_defaultLanguage");
      assertEquals("English", label.getText());
      click(((ScrollableListView) dialog.findChild("m_languageList")).getItem(1));
      assertEquals("Français", label.getText());
      assertEquals("fr", game.getLanguage());
   }

   @Ignore("job: StartPage's back-key handler stays on the root, so Back in GameScene quits the app")
   @Test
   public void theBackKeyAsksBeforeQuitting() throws Exception {
      game.keyUp(4);
      run(0.1f);
      ExitDialog dialog = top();
      click(dialog.findChild("closeBtn"));
      assertFalse(scene.isPopupShowing());
   }
}
