/*
 * Builds a small UI package with FuiWriter, writes it with its sound, music and atlas files into a
 * res folder beside the test classes, then loads it through a UiRoot set up by hand. The tests
 * create the Main component and check sizes, a controller driving a gear and a radio button,
 * relations after a resize, an auto-play transition and the loaded audio. A headless libGDX app
 * with a stub GL lets textures be made without a display.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.fui.tween.EaseType;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** A small package written by FuiWriter, read back through PackageManager and LayoutData. */
public class UiPackagesTest {
   /**
    * Written once for the whole class in gdx().
    */
   static File res;
   UiRoot root;

   @BeforeClass
   public static void gdx() throws Exception {
      new HeadlessApplication(new ApplicationAdapter() {});
      // No GL headless: textures get a GL that answers 0 to everything.
      Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
         (proxy, method, args) -> method.getReturnType() == int.class ? Integer.valueOf(0) : null);
      // Resolved from the root of the test classpath, so res sits beside the compiled test
      // classes.
      res = new File(new File(UiPackagesTest.class.getResource("/").toURI()), "res");
      res.mkdirs();
      Files.write(new File(res, "uitest.fui").toPath(), writePackage());
      // Empty audio files: the tests only check that they load and give a sound and a music item.
      Files.write(new File(res, "uitest_click.wav").toPath(), new byte[0]);
      Files.write(new File(res, "uitest_bg.mp3").toPath(), new byte[0]);
      // A blank 4 × 4 PNG, matching the 4 × 4 sprite cut from it below.
      ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", new File(res, "uitest_atlas.png"));
   }

   static byte[] writePackage() {
      // Items of this package are addressed as uitest/path/name, as in uitest/parts/btn and
      // uitest/Main.
      FuiWriter w = new FuiWriter("p1", "uitest");
      w.sound("s1", "click", "music/", "uitest_click.wav", false);
      // The last flag picks music over sound: bg loads as music, click as sound.
      w.sound("s2", "bg", "music/", "uitest_bg.mp3", true);
      w.atlas("a1", "uitest_atlas.png");
      w.sprite("i1", "a1", 0, 0, 4, 4, false);
      w.image("i1", "dot", "img/", 4, 4, null);
      FuiWriter.Component button = w.component("c2", "btn", "parts/", ObjectType.Button, 80, 30, null);
      // A radio button: "down" while its parent's controller 0 shows page id 1.
      button.buttonStyle(2, null, 0.5f, 2);
      button.controller("button", 0, "up", "down");
      button.end();
      // The class key makes PackageManager build this child with the loader added under Panel, as
      // the first test does.
      w.component("c3", "panel", "parts/", ObjectType.Component, 20, 20, "{class:Panel}").end();
      FuiWriter.Component main = w.component("c1", "Main", "", ObjectType.Component, 200, 100, null);
      main.controller("tab", 0, "a", "b");
      // An XY gear on "box": page id 0 at 10,20, page id 1 at 100,60.
      main.child(ObjectType.Component, null, "box", 0, 0, new float[] {50, 40}).gear(out -> out.b(GearType.XY.ordinal())
         .s(0).s(2).str("0").i(10).i(20).str("1").i(100).i(60).bool(false).bool(false));
      main.child(ObjectType.Button, "uitest/parts/btn", "ok", 0, 50, null).data = w.out().s(0).i(1).f(0).str(null).str(null);
      main.child(ObjectType.Image, "uitest/img/dot", "icon", 0, 0, null);
      // "fill" keeps its width's margin to the component's (type 4), "tag" its place in per cent (type 0).
      main.child(ObjectType.Component, null, "fill", 10, 0, new float[] {180, 10}).relation(-1, 4, false);
      // With x 150 in a component 200 wide, tag keeps 75 %, so x 300 at width 400.
      main.child(ObjectType.Component, null, "tag", 150, 0, new float[] {10, 10}).relation(-1, 0, true);
      main.child(ObjectType.Component, "uitest/parts/panel", "panel", 0, 0, null);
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

   /** A component class added under a class key; readJson looks for a sibling. */
   static class Panel extends Widget {
      Widget sibling;

      @Override
      protected void readJson(com.badlogic.gdx.utils.JsonValue data) {
         // parent is already set and ok already added when readJson runs, as the first test
         // asserts.
         sibling = parent.findChild("ok");
      }
   }

   /**
    * Sets up a UiRoot without its usual start: the config goes into its private field by
    * reflection, and the asset group and package manager are made by hand. syncLoad makes
    * loadPackage finish before it returns, so its callback can be ignored.
    */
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
      root.packages = new PackageManager(root);
      return root;
   }

   @After
   public void tearDown() {
      // root stays null if a test fails before calling root().
      if (root != null && root.assets != null) {
         root.assets.dispose();
      }
   }

   @Test
   public void componentControllerGearAndTransition() throws Exception {
      root().loadPackage("test", (progress, done) -> {});
      // Added after the package loads; the loader is only needed once createWidget builds the
      // panel.
      root.packages.addLoader("Panel", Panel::new);
      Widget main = root.packages.createWidget("uitest/Main");
      assertEquals(200, main.getWidth(), 0);
      assertEquals(main.findChild("ok"), ((Panel) main.findChild("panel")).sibling);
      Widget box = main.findChild("box");
      Button ok = main.findChild("ok");
      // Children without a resource are plain Widgets.
      assertEquals(Widget.class, box.getClass());
      assertEquals(ImageObject.class, main.findChild("icon").getClass());
      assertEquals(4, main.findChild("icon").getWidth(), 0);
      assertEquals(50, box.getWidth(), 0);
      assertEquals(80, ok.getWidth(), 0);
      assertEquals(30, ok.getHeight(), 0);
      // The gear shows the default page, then follows the controller.
      assertEquals(10, box.getX(), 0);
      // Tab b is page id 1: the gear moves box to 100, 60 and the radio button, bound to that
      // page, goes down.
      main.layoutData.setValue("tab", "b");
      assertEquals("b", main.layoutData.getValue("tab"));
      assertEquals(100, box.getX(), 0);
      assertEquals(60, box.getY(), 0);
      assertEquals("down", ok.layoutData.getValue("button"));
      // The auto-play transition runs on the tween manager.
      root.tweenManager.update(0.5f);
      assertEquals(50, ok.getX(), 0.01f);
      root.tweenManager.update(0.75f);
      assertEquals(100, ok.getX(), 0.01f);
   }

   @Test
   public void relationsFollowTheComponentsSize() throws Exception {
      root().loadPackage("test", (progress, done) -> {});
      Widget main = root.packages.createWidget("uitest/Main");
      // fill keeps its 10 margin on both sides, so it is 400 - 20 = 380 wide at x 10.
      main.setSize(400, 100);
      assertEquals(380, main.findChild("fill").getWidth(), 0);
      assertEquals(10, main.findChild("fill").getX(), 0);
      assertEquals(300, main.findChild("tag").getX(), 0);
   }

   @Test
   public void loadPackageLoadsListedAssets() throws Exception {
      root().loadPackage("test", (progress, done) -> {});
      assertTrue(root.assets.isLoaded("res/uitest_click.wav"));
      assertTrue(root.assets.isLoaded("res/uitest_bg.mp3"));
      assertNotNull(root.packages.getAudioItem("uitest/music/click").sound);
      assertNotNull(root.packages.getAudioItem("uitest/music/bg").music);
   }
}
