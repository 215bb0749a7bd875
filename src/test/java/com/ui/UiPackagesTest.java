package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fui.tween.EaseType;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** A small package written by FuiWriter, read back through PackageManager2 and LayoutData. */
public class UiPackagesTest {
   static File res;
   UiRoot root;

   @BeforeClass
   public static void gdx() throws Exception {
      new HeadlessApplication(new ApplicationAdapter() {});
      res = new File(new File(UiPackagesTest.class.getResource("/").toURI()), "res");
      res.mkdirs();
      Files.write(new File(res, "uitest.fui").toPath(), writePackage());
      Files.write(new File(res, "uitest_click.wav").toPath(), new byte[0]);
      Files.write(new File(res, "uitest_bg.mp3").toPath(), new byte[0]);
   }

   static byte[] writePackage() {
      FuiWriter w = new FuiWriter("p1", "uitest");
      w.sound("s1", "click", "music/", "uitest_click.wav", false);
      w.sound("s2", "bg", "music/", "uitest_bg.mp3", true);
      FuiWriter.Component button = w.component("c2", "btn", "parts/", ObjectType.Button, 80, 30, null);
      button.buttonStyle(2, null, 0.5f, 0);
      button.end();
      FuiWriter.Component main = w.component("c1", "Main", "", ObjectType.Component, 200, 100, null);
      main.controller("tab", 0, "a", "b");
      // An XY gear on "box": page id 0 at 10,20, page id 1 at 100,60.
      main.child(ObjectType.Component, null, "box", 0, 0, new float[] {50, 40}).gear(out -> out.b(GearType.XY.ordinal())
         .s(0).s(2).str("0").i(10).i(20).str("1").i(100).i(60).bool(false).bool(false));
      main.child(ObjectType.Button, "uitest/parts/btn", "ok", 0, 50, null);
      // Auto-play: "ok" (child 1) moves from x 0 to 100 in 1 s.
      FuiWriter.Out track = w.out().record(
         w.out().b(TrackActionType.XY.ordinal()).f(0).i(1).str(null).bool(true),
         w.out().f(1).b(EaseType.Linear.ordinal()).s(0).bool(false).str(null),
         w.out().bool(true).bool(false).f(0).f(0),
         w.out().bool(true).bool(false).f(100).f(0));
      main.transition("move", true, 0, 1, 1, track);
      main.end();
      return w.toBytes();
   }

   UiRoot root() throws Exception {
      root = new UiRoot();
      UiRoot.StartConfig config = new UiRoot.StartConfig();
      UiRoot.PackageSpec spec = new UiRoot.PackageSpec();
      spec.syncLoad = true;
      spec.dependencies.add("res/uitest.fui");
      config.packages.put("test", spec);
      Field field = UiRoot.class.getDeclaredField("config");
      field.setAccessible(true);
      field.set(root, config);
      root.assets = new AssetGroup();
      root.assetLoader = new PackageManager2(root);
      return root;
   }

   @After
   public void tearDown() {
      if (root != null && root.assets != null) {
         root.assets.dispose();
      }
   }

   @Test
   public void componentControllerGearAndTransition() throws Exception {
      root().loadPackage("test", (progress, done) -> {});
      Widget main = root.assetLoader.createWidget("uitest/Main");
      assertEquals(200, main.getWidth(), 0);
      Widget box = main.findChild("box");
      Button ok = main.findChild("ok");
      assertEquals(Widget.class, box.getClass());
      assertEquals(50, box.getWidth(), 0);
      assertEquals(80, ok.getWidth(), 0);
      assertEquals(30, ok.getHeight(), 0);
      // The gear shows the default page, then follows the controller.
      assertEquals(10, box.getX(), 0);
      main.layoutData.setValue("tab", "b");
      assertEquals("b", main.layoutData.getValue("tab"));
      assertEquals(100, box.getX(), 0);
      assertEquals(60, box.getY(), 0);
      // The auto-play transition runs on the tween manager.
      root.tweens2.update(0.5f);
      assertEquals(50, ok.getX(), 0.01f);
      root.tweens2.update(0.75f);
      assertEquals(100, ok.getX(), 0.01f);
   }

   @Test
   public void loadPackageLoadsListedAssets() throws Exception {
      root().loadPackage("test", (progress, done) -> {});
      assertTrue(root.assets.isLoaded("res/uitest_click.wav"));
      assertTrue(root.assets.isLoaded("res/uitest_bg.mp3"));
      assertNotNull(root.assetLoader.loadAsset("uitest/music/click").sound);
      assertNotNull(root.assetLoader.loadAsset("uitest/music/bg").music);
   }
}
