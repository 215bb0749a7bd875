/*
 * A JUnit rule that runs each test's body on one long-lived window thread. apply clears every
 * prefs file in the temporary folder and boots. onGameThread queues the body on a static queue and
 * waits on a latch, while the window's render loop polls the queue and runs what it finds. boot,
 * step, enterBossStage and battleTimerTasks all work on the app, game, player and scene that boot
 * set, so they are valid only after a boot on that thread.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.norrivex.merge.plane.tycoon.game.FightingLayer;
import com.ui.ActionQueue;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Boots the real GameApp for a test as DesktopLauncher starts it: its window config (under
 * xvfb-run where there is no display), a DesktopAdSdk, consent given on an earlier run and a fresh
 * save in a temporary prefs folder. One window serves the whole JVM; each test (with its @Before
 * and @After) runs on its game thread, where step() advances the game by fixed 1/60 s frames
 * (no @Test(timeout): JUnit would run the test on another thread; the harness allows 120 s).
 */
public class GameHarness implements TestRule {
   public static final float FRAME = 1 / 60f;
   /**
    * Static, so every test, and any window a quitting test forced anew, shares it.
    */
   private static final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
   private static File prefs;
   private static Thread window;
   public GameApp app;
   public PlaneGame game;
   public Player player;
   public GameScene scene;

   @Override
   public Statement apply(Statement test, Description description) {
      return new Statement() {
         @Override
         public void evaluate() throws Throwable {
            onGameThread(() -> {
               // Clearing every file, not only the save, puts consent and settings back too; boot
               // then writes consent again.
               for (File file : prefs.listFiles()) {
                  Gdx.app.getPreferences(file.getName()).clear();
                  Gdx.app.getPreferences(file.getName()).flush();
               }
               boot();
               try {
                  test.evaluate();
               } finally {
                  // as AndroidLauncher.onDestroy clears it: a video answer posted for this game is dropped
                  app.game.sdk.getListener().onDetach();
                  app.dispose();
               }
            });
         }
      };
   }

   /** A new GameApp on the save as it is, run until its GameScene shows and 0.2 s on. */
   public void boot() {
      // Consent as given on an earlier run, so the start page goes straight on to loading.
      Gdx.app.getPreferences("start_page").putBoolean("has_allowed", true).flush();
      app = new GameApp(new DesktopAdSdk());
      app.create();
      app.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      game = app.game;
      // libGDX loads textures on a thread of its own: the wait is in real time, not in frames
      long end = System.currentTimeMillis() + 60000;
      // Up to 60 s in real time; each loop also steps one frame, so the game advances while
      // textures load.
      while (!(game.getCurrentComponent() instanceof GameScene) && System.currentTimeMillis() < end) {
         step(FRAME);
      }
      if (!(game.getCurrentComponent() instanceof GameScene)) {
         throw new AssertionError("GameScene never came up");
      }
      scene = (GameScene) game.getCurrentComponent();
      player = game.player;
      // The extra 0.2 s is 12 frames, enough for the scene's first frames to have run.
      step(0.2f);
   }

   /** From the stage before the first boss stage to the boss's entry. */
   public void enterBossStage() {
      int level = 1;
      while (!player.isBossStage(level)) level++;
      player.gameData.level = level - 1;
      player.gameData.maxLevel = level; // no level-up dialog on the way
      player.addLevel();
      step(4); // level change, HUD back, warning, boss entry
   }

   /** The tasks waiting on the battle layer's own timer. */
   public Array<?> battleTimerTasks() throws Exception {
      // Both fields are private: the layer's stepTimer and the entries of that ActionQueue.
      Field timer = FightingLayer.class.getDeclaredField("stepTimer"), entries = ActionQueue.class.getDeclaredField("entries");
      timer.setAccessible(true);
      entries.setAccessible(true);
      return (Array<?>) entries.get(timer.get(scene.fightingLayer));
   }

   /** Runs the game for the given seconds of 1/60 s frames, then draws the last one. */
   public void step(float seconds) {
      // Math.round(seconds / FRAME) frames, at least one: 0.5 s gives 30 frames and 0 gives 1.
      // Each act is followed by updateColor.
      for (int i = Math.max(1, Math.round(seconds / FRAME)); i > 0; i--) {
         game.act(FRAME);
         game.updateColor();
      }
      // Only the last frame is drawn, so draw code runs once per step whatever its length.
      game.drawContext.begin();
      game.draw(game.drawContext);
      game.drawContext.end();
   }

   private interface Body {
      void run() throws Throwable;
   }

   private static void onGameThread(Body body) throws Throwable {
      start();
      Throwable[] failure = {null};
      CountDownLatch done = new CountDownLatch(1);
      // Any throwable is kept and counted down in finally, so the waiting thread never blocks on a
      // body that failed.
      tasks.add(() -> {
         try {
            body.run();
         } catch (Throwable t) {
            failure[0] = t;
         } finally {
            done.countDown();
         }
      });
      long end = System.currentTimeMillis() + 120000;
      // Polling every 100 ms lets the wait notice a window that died while the task was queued.
      while (!done.await(100, TimeUnit.MILLISECONDS)) {
         if (!window.isAlive()) {
            // The task stays queued, so the new window's loop picks it up.
            start(); // the test before quit the game: a new window takes this one
         } else if (System.currentTimeMillis() > end) {
            AssertionError stuck = new AssertionError("the test did not end on the game thread in 120 s");
            // The window thread's stack shows where the stuck test is.
            stuck.setStackTrace(window.getStackTrace());
            throw stuck;
         }
      }
      if (failure[0] != null) {
         // Rethrown on the JUnit thread, so the test fails with the body's own error.
         throw failure[0];
      }
   }

   /** The window, once per JVM (again if a test quit it): its render loop runs the tests' bodies. */
   private static synchronized void start() throws Exception {
      // synchronized, so two callers never start two windows.
      if (window != null && window.isAlive()) {
         return;
      }
      if (prefs == null) {
         prefs = java.nio.file.Files.createTempDirectory("prefs").toFile();
      }
      Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
      // The trailing slash makes each prefs file a child of the temporary folder.
      config.setPreferencesConfig(prefs.getPath() + "/", Files.FileType.Absolute);
      CountDownLatch up = new CountDownLatch(1);
      window = new Thread(() -> new Lwjgl3Application(new ApplicationAdapter() {
         @Override
         public void create() {
            up.countDown();
         }

         @Override
         public void render() {
            try {
               // The 50 ms timeout keeps the render loop turning when no test is queued.
               Runnable task = tasks.poll(50, TimeUnit.MILLISECONDS);
               if (task != null) {
                  task.run();
               }
            } catch (InterruptedException e) {
               Gdx.app.exit();
            }
         }
      }, config), "game");
      // A daemon thread, so the JVM can exit when the tests end with the window still open.
      window.setDaemon(true);
      window.start();
      if (!up.await(60, TimeUnit.SECONDS)) {
         throw new AssertionError("the game window did not open");
      }
   }
}
