/*
 * Boots AndroidLauncher under Robolectric and reads the game's private ad bridge by reflection. It
 * installs a listener that records video results as "type:data" and notes detaches. runPosted
 * drains the launcher's runnable queue by hand in place of the GL loop, and results reach the
 * listener only after that drain. The tests cover startup wiring, rewarded-video results, listener
 * clearing, analytics events, and the website and store intents.
 */
package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Version;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AdEventTracker;
import unnamed.AdStateListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
   private AndroidLauncher launcher;
   private AdSdkBridge bridge;
   private final List<String> results = new ArrayList<>();
   private boolean detached;

   @Before
   public void start() throws Exception {
      launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
      // sdk is a private field of GameApp, so reflection reads the bridge from the running
      // application listener.
      Field sdk = GameApp.class.getDeclaredField("sdk");
      sdk.setAccessible(true);
      bridge = (AdSdkBridge) sdk.get(launcher.getApplicationListener());
      bridge.setListener(new TagListener() {
         public void onVideoResult(int type, String data) { results.add(type + ":" + data); }
         public void onTagChanged(int tag) { }
         public void onDetach() { detached = true; }
      });
   }

   /** What the GL loop does with runnables posted through postRunnable. */
   private void runPosted() {
      // The queue is copied and then cleared, so runnables posted while these run wait for the
      // next drain.
      Array<Runnable> posted = new Array<>(launcher.getRunnables());
      launcher.getRunnables().clear();
      for (Runnable r : posted) r.run();
   }

   @Test
   public void launcherHandsTheGameWithTheBridgeToTheBackend() {
      assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
      assertTrue(launcher.getApplicationListener() instanceof GameApp);
      assertSame(launcher, Gdx.app);
      // The bridge's params carry the device language and a network flag, which the test expects
      // to read true.
      assertEquals(Locale.getDefault().getLanguage(), bridge.getParams().get("language"));
      assertEquals(true, bridge.getParams().get("isNetworkOK"));
      // This prints for diagnosis only and asserts nothing.
      System.out.println("Started: " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ", "
            + launcher.getClass().getSimpleName() + " running " + launcher.getApplicationListener().getClass().getSimpleName()
            + " with " + bridge.getClass().getSimpleName() + " on libGDX " + Version.VERSION + " (" + Gdx.app.getType() + ")");
   }

   @Test
   public void rewardedVideoWithNoFillReachesTheListenerOnce() {
      // Id 1001, type 3. The test expects no fill, so the one result is load_failed tagged with
      // the type.
      bridge.showVideoAd(1001, 3);
      runPosted();
      assertEquals("[3:load_failed]", results.toString());
      // The pending id is used up: a repeated callback reports nothing.
      bridge.onRewarded(false);
      runPosted();
      assertEquals(1, results.size());
   }

   @Test
   public void resultAfterClearListenerIsDropped() {
      bridge.showVideoAd(1001, 3);
      // The listener is cleared before the drain: it gets onDetach, and the queued result never
      // reaches it.
      bridge.clearListener();
      runPosted();
      assertTrue(detached);
      assertTrue(results.isEmpty());
   }

   @Test
   public void analyticsEventsReachTheRecorderWithTheirNamesAndParams() {
      // The game on the bridge the launcher handed over, its player and trackers as initPackages makes them.
      PlaneGame game = new PlaneGame(bridge);
      game.valueConfig = new ValueConfig(game);
      game.valueConfig.loadDefaultConfig();
      game.player = new Player(game);
      game.player.loadData();
      // Events land in the AdEventTracker singleton's sent list. It is cleared first so the two
      // events sit at indices 0 and 1.
      AnalyticsTracker tracker = new TagHelper(game).statsTracker;
      List<AdStateListener> sent = AdEventTracker.getInstance().sent;
      sent.clear();
      tracker.logBossDoubleReward(4, 7);
      tracker.logLevelUp(true);
      assertEquals("boss_double_reward", sent.get(0).getName());
      // The two arguments appear as eb_key1 and eb_key2, in argument order.
      assertEquals("{eb_key1=4, eb_key2=7}", sent.get(0).getParams().toString());
      AdStateListener levelUp = sent.get(1);
      assertEquals("g_level_up", levelUp.getName());
      // A level-up event carries 16 params. Only three are checked here.
      assertEquals(16, levelUp.getParams().size());
      assertEquals(game.player.getClampedLevel(), levelUp.getParams().get("g_level"));
      assertEquals(0, levelUp.getParams().get("g_levelup_time"));
      assertEquals(game.player.gameData.maxUnlockPlaneId, levelUp.getParams().get("g_maxlv"));
   }

   @Test
   public void websiteAndStoreOpenViewIntents() {
      bridge.openWebsite();
      // getNextStartedActivity hands back started intents in order, one per call.
      Intent site = shadowOf(launcher).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, site.getAction());
      assertEquals("https://policy.example/app", site.getDataString());
      bridge.openStore();
      Intent store = shadowOf(launcher).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, store.getAction());
      assertEquals("market://details?id=" + launcher.getPackageName(), store.getDataString());
      // No third activity was started.
      assertNull(shadowOf(launcher).getNextStartedActivity());
   }
}
