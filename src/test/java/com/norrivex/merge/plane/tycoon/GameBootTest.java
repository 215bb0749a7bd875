package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Boots the real GameApp in a window (run under xvfb-run on a machine without a display): the
 * loading page leads to the game scene, the player's save is loaded and the HUD shows its gold.
 */
public class GameBootTest {
   @Rule
   public TemporaryFolder prefs = new TemporaryFolder();

   @Test(timeout = 120000)
   public void bootReachesGameSceneWithLoadedPlayerAndGoldInHud() {
      Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
      config.setWindowedMode(540, 960);
      config.setBackBufferConfig(8, 8, 8, 8, 16, 8, 0);
      config.setPreferencesConfig(prefs.getRoot().getPath() + "/", Files.FileType.Absolute);
      final Object[] seen = new Object[3];
      new Lwjgl3Application(new GameApp(new DesktopAdSdk()) {
         float waited;

         @Override
         public void create() {
            // consent given on an earlier run: the loading page goes straight on
            Gdx.app.getPreferences("start_page").putBoolean("has_allowed", true).flush();
            super.create();
         }

         @Override
         public void render() {
            super.render();
            waited += Gdx.graphics.getDeltaTime();
            if (game.getCurrentComponent() instanceof GameScene) {
               GameScene scene = (GameScene) game.getCurrentComponent();
               seen[0] = scene;
               seen[1] = game.player.gameData;
               seen[2] = scene.goldText.getText();
               Gdx.app.exit();
            } else if (waited > 60) {
               Gdx.app.exit();
            }
         }
      }, config);
      assertNotNull("GameScene never came up", seen[0]);
      Player.GameData data = (Player.GameData) seen[1];
      assertEquals(1, data.enterGameCount);
      assertTrue(data.gold.largeThan(0));
      assertEquals(data.gold.toUnit(), seen[2]);
   }
}
