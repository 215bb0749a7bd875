/*
 * Boots the game through GameHarness and checks what a start leaves behind. It covers the loaded
 * save and HUD gold, the rewards paid for missed levels, the keeping aside of a save that does not
 * parse, and the consent page on a first run. It also covers the desktop debug keys and the
 * textures a skeleton brings. Tests that need another start dispose the running app and boot
 * again, so the save written on quit is the one loaded.
 */
package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.fui.tween.TweenFactory;
import com.ui.AssetGroup;
import com.ui.BigInt;
import com.ui.Widget;
import org.junit.Rule;
import org.junit.Test;
import unnamed.SpineLoader;

/**
 * Boots the real GameApp in a window (run under xvfb-run on a machine without a display): the
 * loading page leads to the game scene, the player's save is loaded and the HUD shows its gold; on a
 * first run the loading page waits for consent.
 */
public class GameBootTest {
   @Rule
   public GameHarness harness = new GameHarness();

   @Test
   public void bootReachesGameSceneWithLoadedPlayerAndGoldInHud() {
      Player.GameData data = harness.player.gameData;
      // A fresh save counts this boot as its first entry.
      assertEquals(1, data.enterGameCount);
      assertTrue(data.gold.largeThan(0));
      assertEquals(data.gold.toUnit(), harness.scene.goldText.getText());
   }

   /**
    * A load pays each level not yet rewarded its own reward (gold 100 + 50 * 1.5^(level-1)); a save
    * that does not parse is kept aside before the defaults are saved.
    */
   @Test
   public void loadPaysEachMissedLevelRewardAndKeepsAnUnreadableSave() {
      Player.GameData data = harness.player.gameData;
      // maxLevelReward 1 with level 3 leaves levels 2 and 3 unpaid: 100 + 50 * 1.5 = 175 and 100 +
      // 50 * 2.25 = 212.5, taken as 212.
      data.level = data.maxLevel = 3;
      data.maxLevelReward = 1;
      String gold = data.gold.add(new BigInt(175 + 212)).toString();
      harness.app.dispose();
      harness.boot();
      assertEquals(gold, harness.player.gameData.gold.toString());

      harness.app.dispose();
      Preferences save = Gdx.app.getPreferences("MergeSpace");
      // A cut-off JSON object, so the load fails to parse it.
      save.putString("data", "{gold:999,level:").flush();
      harness.boot();
      // The unread text is kept under its own key while the defaults replace the save.
      assertEquals("{gold:999,level:", save.getString("dataUnread"));
   }

   @Test
   public void firstRunWaitsForConsentThenLoadsTheGame() {
      harness.app.dispose();
      Preferences consent = Gdx.app.getPreferences("start_page");
      // No has_allowed left, so the start page waits; boot() cannot be used because it sets
      // consent first.
      consent.clear();
      consent.flush();
      harness.app = new GameApp(new DesktopAdSdk());
      harness.app.create();
      harness.app.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      harness.game = harness.app.game;
      // the loading page's package loads in real time; then 5 s without an answer
      long end = System.currentTimeMillis() + 60000;
      while (harness.game.getCurrentComponent() == null && System.currentTimeMillis() < end) {
         harness.step(GameHarness.FRAME);
      }
      // With no answer after five seconds the agree button is expected to show and the progress
      // bar not.
      harness.step(5);
      StartPage page = (StartPage) harness.game.getCurrentComponent();
      Widget agree = page.findChild("btn");
      assertTrue(agree.isVisible());
      assertFalse(page.findChild("m_bar").isVisible());

      // The button centre goes from stage to window pixels; input takes y from the top, hence the
      // flip.
      Vector2 at = harness.game.viewport.project(agree.localToStageCoordinates(0.5f, 0.5f));
      harness.game.touchDown((int) at.x, Gdx.graphics.getHeight() - (int) at.y, 0, 0);
      harness.game.touchUp((int) at.x, Gdx.graphics.getHeight() - (int) at.y, 0, 0);
      // The tap stores consent before the game goes on loading.
      assertTrue(consent.getBoolean("has_allowed", false));
      end = System.currentTimeMillis() + 60000;
      while (!(harness.game.getCurrentComponent() instanceof GameScene) && System.currentTimeMillis() < end) {
         harness.step(GameHarness.FRAME);
      }
      assertTrue(harness.game.getCurrentComponent() instanceof GameScene);
   }

   @Test
   public void desktopDebugKeysPauseStepAndReload() {
      PlaneGame game = harness.game;
      int[] runs = {0};
      game.keyUp(Input.Keys.T);
      // T pauses the game, so this callback does not run on the next render.
      game.addTween(TweenFactory.callback(() -> runs[0]++));
      game.render();
      assertEquals(0, runs[0]);
      // P runs one frame and pauses again
      game.keyUp(Input.Keys.P);
      // P steps a single frame, in which the first callback runs; the second, added after, waits,
      // since the game is paused again.
      game.render();
      game.addTween(TweenFactory.callback(() -> runs[0]++));
      game.render();
      assertEquals(1, runs[0]);
      game.keyUp(Input.Keys.T);
      // T unpauses, and the second callback runs.
      game.render();
      assertEquals(2, runs[0]);

      // F5 reloads the game into a new GameScene, a different one from the scene boot kept.
      game.keyUp(Input.Keys.F5);
      long end = System.currentTimeMillis() + 60000;
      while (!(game.getCurrentComponent() instanceof GameScene) && System.currentTimeMillis() < end) {
         harness.step(GameHarness.FRAME);
      }
      assertTrue(game.getCurrentComponent() instanceof GameScene);
      assertTrue(game.getCurrentComponent() != harness.scene);
   }

   @Test
   public void aSkeletonsAtlasGoesWithItsAssets() {
      // Counted before, so the check holds whatever textures the running game already manages.
      int textures = Texture.getNumManagedTextures();
      AssetGroup assets = new AssetGroup();
      assets.addTypeLoader(new SpineLoader());
      assets.loadAsset("spine", "Hit1.skel");
      assets.finishLoading();
      // The skeleton's atlas brings one texture, and disposing the assets releases it.
      assertEquals(textures + 1, Texture.getNumManagedTextures());
      assets.dispose();
      assertEquals(textures, Texture.getNumManagedTextures());
   }
}
