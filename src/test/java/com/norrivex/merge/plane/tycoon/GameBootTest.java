package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

/**
 * Boots the real GameApp in a window (run under xvfb-run on a machine without a display): the
 * loading page leads to the game scene, the player's save is loaded and the HUD shows its gold.
 */
public class GameBootTest {
   @Rule
   public GameHarness harness = new GameHarness();

   @Test
   public void bootReachesGameSceneWithLoadedPlayerAndGoldInHud() {
      Player.GameData data = harness.player.gameData;
      assertEquals(1, data.enterGameCount);
      assertTrue(data.gold.largeThan(0));
      assertEquals(data.gold.toUnit(), harness.scene.goldText.getText());
   }
}
