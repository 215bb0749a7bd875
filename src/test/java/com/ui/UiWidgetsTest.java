package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Touch dispatch, button clicks, the dialog host, a .plist particle emitter and a bitmap-font label. */
public class UiWidgetsTest {
   /** Screen and stage coincide (the headless graphics has no size to unproject with). */
   static final Viewport SCREEN = new ScreenViewport() {
      @Override
      public Vector2 unproject(Vector2 screen) {
         return screen;
      }
   };
   static BitmapFont.BitmapFontData fnt;
   UiRoot root;
   final StringBuilder log = new StringBuilder();

   @BeforeClass
   public static void gdx() {
      new HeadlessApplication(new ApplicationAdapter() {});
      fnt = new BitmapFont.BitmapFontData(Gdx.files.classpath("com/badlogic/gdx/utils/arial-15.fnt"), false);
   }

   @Before
   public void root() {
      root = new UiRoot();
   }

   @After
   public void dispose() {
      root.dispose();
   }

   class Recorder implements TouchListener {
      final String name;
      boolean accept = true;

      Recorder(String name) {
         this.name = name;
      }

      public boolean canTouch(TouchPointer p) {
         return accept;
      }

      public void onTouchBegin(TouchPointer p) {
         log.append(name).append(":begin ");
      }

      public void onTouchMove(TouchPointer p) {
         log.append(name).append(":move").append((int) p.deltaX).append(',').append((int) p.deltaY).append(' ');
      }

      public void onTouchEnd(TouchPointer p) {
         log.append(name).append(":end ");
      }

      public void onTouchCancel(TouchPointer p) {
         log.append(name).append(":cancel ");
      }
   }

   Widget box(Widget parent, float x, float y, TouchListener listener, boolean around) {
      Widget w = new Widget();
      w.setSize(100, 100);
      w.setPosition(x, y);
      parent.addChild(w);
      w.addTouchListener(listener, around);
      return w;
   }

   boolean down(int x, int y) {
      root.updateColor();
      return root.touchHandler.touchDown(SCREEN, root, x, y, 0, 0);
   }

   void drag(int x, int y) {
      root.touchHandler.touchDragged(SCREEN, root, x, y, 0);
   }

   boolean up(int x, int y) {
      return root.touchHandler.touchUp(SCREEN, root, x, y, 0, 0);
   }

   @Test
   public void touchReachesTopmostWidgetDragsAndCancels() {
      box(root, 0, 0, new Recorder("below"), true);
      Widget above = box(root, 50, 50, new Recorder("above"), true);
      assertTrue(down(60, 60));
      drag(80, 90);
      above.getActiveTouch().cancel();
      assertFalse(up(80, 90));
      assertEquals("above:begin above:move20,30 above:cancel ", log.toString());
      assertNull(above.getActiveTouch());
   }

   @Test
   public void touchPassesOnWhenDeclinedOrHiddenAndBubblesToAncestors() {
      Recorder top = new Recorder("top");
      box(root, 0, 0, new Recorder("below"), true);
      Widget above = box(root, 0, 0, top, false);
      top.accept = false;
      down(10, 10);
      up(10, 10);
      top.accept = true;
      above.setVisible(false);
      down(10, 10);
      up(10, 10);
      assertEquals("below:begin below:end below:begin below:end ", log.toString());

      log.setLength(0);
      above.setVisible(true);
      // The child is "around": leaving it cancels its part of the touch, its parent keeps it.
      box(above, 0, 0, new Recorder("child"), true);
      down(10, 10);
      drag(150, 10);
      up(150, 10);
      assertEquals("child:begin top:begin child:cancel top:move140,0 top:end ", log.toString());
   }

   Button button(Widget parent) {
      Button b = new Button();
      b.applyLayoutData(new PackageItem());
      b.setSize(80, 30);
      parent.addChild(b);
      return b;
   }

   @Test
   public void buttonClickFiresOncePerClickAndNotWhenDisabled() {
      Button b = button(root);
      int[] clicks = {0};
      b.addClickListener(x -> clicks[0]++);
      down(10, 10);
      up(10, 10);
      assertEquals(1, clicks[0]);
      down(10, 10);
      drag(12, 12);
      up(12, 12);
      assertEquals(2, clicks[0]);
      b.setEnabled(false);
      assertFalse(down(10, 10));
      up(10, 10);
      assertEquals(2, clicks[0]);
   }

   public static class TestDialog extends PopupBase {
      @Override
      protected void buildContent() {
      }

      @Override
      protected void onLayout() {
      }

      /** The dim layer is an image of the game's space_main package, not part of this test. */
      @Override
      protected void addBackground() {
      }
   }

   @Test
   public void dialogShownThroughComponentIsOnTopAndCloses() {
      UiComponent screen = new UiComponent();
      root.addChild(screen);
      screen.applyViewport(540, 960);
      int[] clicks = {0};
      button(screen).addClickListener(x -> clicks[0]++);
      TestDialog dialog = screen.showDialog(TestDialog.class);
      assertTrue(screen.isPopupShowing());
      down(10, 10);
      up(10, 10);
      assertSame(dialog, screen.children.peek());
      assertEquals(0, clicks[0]);

      screen.closeDialog(TestDialog.class);
      assertFalse(screen.isPopupShowing());
      for (int i = 0; i < 5; i++) {
         root.tweenManager.update(0.1f);
      }
      assertNull(dialog.parent);
      down(10, 10);
      up(10, 10);
      assertEquals(1, clicks[0]);
   }

   @Test
   public void dialogShownAgainTakesTouchesOnItsChildren() {
      UiComponent screen = new UiComponent();
      root.addChild(screen);
      screen.applyViewport(540, 960);
      TestDialog dialog = new TestDialog();
      screen.addChild(dialog);
      int[] clicks = {0};
      Button ok = button(dialog);
      ok.addClickListener(x -> clicks[0]++);
      dialog.show();
      dialog.hide();
      dialog.show();
      for (int i = 0; i < 10; i++) {
         root.tweenManager.update(0.1f);
      }
      root.updateColor();
      Vector2 at = ok.localToStageCoordinates(0.5f, 0.5f);
      down((int) at.x, (int) at.y);
      up((int) at.x, (int) at.y);
      assertEquals(1, clicks[0]);
   }

   /** A list of one 300 high item in a 100 x 100 view that scrolls vertically. */
   ScrollableListView scrollList() {
      ActorSetup setup = new ActorSetup();
      setup.layout = new PackageItem();
      setup.size = new Vector2(100, 100);
      ListConfig config = new ListConfig();
      config.overflow = OverflowType.Scroll;
      config.scroll = new ListConfig.ScrollData();
      setup.data = config;
      ScrollableListView list = new ScrollableListView();
      list.applyTemplate(setup);
      root.addChild(list);
      Widget item = new Widget();
      item.setSize(100, 300);
      list.addItem(item);
      return list;
   }

   void frames(int count) {
      for (int i = 0; i < count; i++) {
         root.frameEvents.update(1 / 60f);
      }
   }

   @Test
   public void listScrollsByWheelThenByTouchAndOneThatCannotScrollStays() {
      // The wheel's pointer is at 0, 0, inside the list.
      root.viewport = new ScalingViewport(Scaling.stretch, 540, 960) {
         @Override
         public Vector2 unproject(Vector2 screen) {
            return screen;
         }
      };
      ScrollableListView list = scrollList();
      Widget content = list.children.first();
      list.onScroll(-3);
      frames(10);
      assertEquals(-30, content.getY(), 0);
      // The next touch drags the list on from there.
      down(50, 50);
      drag(50, 20);
      frames(1);
      up(50, 20);
      frames(10);
      assertEquals(-60, content.getY(), 0);

      // A list without scrolling (overflow visible) keeps its place when touched.
      list.dispose();
      ScrollableListView still = new ScrollableListView();
      still.setSize(100, 100);
      root.addChild(still);
      down(50, 50);
      drag(50, 20);
      frames(2);
      up(50, 20);
      assertEquals(0, still.children.first().getY(), 0);
   }

   @Test
   public void plistEmitterEmitsThenEnds() {
      root.assets = new AssetGroup();
      ParticleEffect effect = new ParticleEffect("res/particles/unit_burst.plist");
      root.addChild(effect);
      for (int i = 0; i < 4; i++) {
         root.frameEvents.update(0.05f);
      }
      // 10 particles a 0.5 s life: 20 a second for the plist's 0.2 s.
      assertEquals(4, effect.count);
      assertFalse(effect.emitting);
      for (int i = 0; i < 5; i++) {
         root.frameEvents.update(0.1f);
      }
      assertEquals(0, effect.count);
      assertNull(effect.parent);
   }

   @Test
   public void radialParticlesScaleBothAxesAndKeepNegativeRotations() {
      ParticleData data = new ParticleData();
      data.emitterType = 1;
      data.maxRadius = 100;
      data.scale = 2;
      data.rotationStart = -30;
      data.rotationEnd = -90;
      EmitterConfig config = new EmitterConfig(data);
      Particle p = new Particle();
      p.reset(config, 0, 0);
      p.update(0.1f, config);
      // At angle 0 the particle sits at the radius times the scale to the left.
      assertEquals(-200, p.x, 0.001f);
      // From -30 toward -90 degrees over its 1 s life.
      assertEquals(-36, p.rotation, 0.001f);
   }

   static Object field(Object owner, String name) throws Exception {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
   }

   @Test
   public void oneFrameClipShowsAgainAfterItsRepeatDelayAndStretchesAlongItsAxes() throws Exception {
      ClipData.FrameData frame = new ClipData.FrameData();
      frame.mesh = new ImageRegion();
      frame.uWidth = 10;
      frame.vHeight = 20;
      frame.duration = 0.1f;
      PackageItem item = new PackageItem();
      item.clip = new ClipData();
      item.clip.frames = new ClipData.FrameData[] {frame};
      item.clip.repeatDelay = 0.2f;
      item.width = 10;
      item.height = 20;
      FrameAnimator clip = new FrameAnimator();
      clip.applyLayoutData(item);
      root.addChild(clip);
      root.updateColor();
      root.frameEvents.update(0.1f);
      root.updateColor();
      assertNull(field(clip, "mesh"));
      root.frameEvents.update(0.19f);
      root.frameEvents.update(0.02f);
      root.updateColor();
      assertSame(frame.mesh, field(clip, "mesh"));

      // Twice as wide as its item, turned a quarter: the corners are those of the 20 x 20 quad.
      clip.setSize(20, 20);
      clip.setRotation(90);
      root.updateColor();
      float[] vertices = (float[]) field(clip, "vertices");
      Vector2 topRight = clip.transform.matrix.transformPointInto(20, 0, new Vector2());
      Vector2 bottomLeft = clip.transform.matrix.transformPointInto(0, 20, new Vector2());
      assertEquals(topRight.x, vertices[5], 0.001f);
      assertEquals(topRight.y, vertices[6], 0.001f);
      assertEquals(bottomLeft.x, vertices[15], 0.001f);
      assertEquals(bottomLeft.y, vertices[16], 0.001f);
   }

   @Test
   public void transitionKeyWithoutValueAndDetachedTracksDoNotThrow() {
      Widget owner = new Widget();
      FrameAnimator clip = new FrameAnimator();
      Widget other = new Widget();
      owner.addChild(clip);
      owner.addChild(other);
      // A tweened animation key on the clip: setRange leaves its frame settings unset.
      ActionTrack key = new ActionTrack();
      key.actionType = TrackActionType.Animation;
      key.transition = new TransitionItem();
      TransitionData data = new TransitionData();
      data.tracks = new ActionTrack[] {key};
      data.attachedIndices = new int[] {0, 1};
      ActorTween tween = new ActorTween(root.tweenManager, owner, "t");
      tween.load(data);
      tween.tracks[0].begin();
      tween.tracks[0].applyProgress(tween, 0);
      assertEquals(-1, tween.tracks[0].state);
      // A listed child outlives the dropped tracks.
      tween.detachTracks();
      other.dispose();
   }

   @Test
   public void anotherMusicStopsTheOneBefore() {
      root.packages = new PackageManager(root) {
         @Override
         public PackageItem getAudioItem(String url) {
            PackageItem item = new PackageItem();
            item.music = (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[] {Music.class},
               (proxy, method, args) -> {
                  if (method.getName().equals("play") || method.getName().equals("stop")) {
                     log.append(url).append(':').append(method.getName()).append(' ');
                  }
                  return null;
               });
            return item;
         }
      };
      root.soundPlayer.playMusic("a");
      root.soundPlayer.playMusic("b");
      root.soundPlayer.stopMusic();
      assertEquals("a:play a:stop b:play b:stop ", log.toString());
   }

   /** A label in arial 15 that has the glyphs of "Hi". */
   static Label arialLabel() {
      PackageItem item = new PackageItem();
      item.pkg = new PackageDescriptor();
      item.pkg.name = "fonts";
      item.fontName = "fonts/arial";
      FontItem font = item.font = new FontItem(item);
      font.size = fnt.lineHeight;
      for (char c : "Hi".toCharArray()) {
         BitmapFont.Glyph g = fnt.getGlyph(c);
         GlyphInfo glyph = new GlyphInfo(c, new ImageRegion());
         glyph.width = g.width;
         glyph.height = g.height;
         glyph.offsetX = g.xoffset;
         glyph.offsetY = g.yoffset;
         glyph.advance = g.xadvance;
         glyph.lineHeight = font.size;
         font.glyphs.put(c, glyph);
      }
      font.ascent = font.size;
      Label label = new Label();
      label.applyLayoutData(item);
      return label;
   }

   @Test
   public void labelLaysOutTextWithBitmapFont() {
      Label label = arialLabel();
      float size = fnt.lineHeight;
      label.setText("Hi\nHi");
      BitmapFont.Glyph h = fnt.getGlyph('H');
      BitmapFont.Glyph i = fnt.getGlyph('i');
      float line = h.xoffset + h.xadvance + i.xoffset + i.xadvance;
      // 2 units of padding a side; two lines of the font's height, 3 apart.
      assertEquals(line + 4, label.getWidth(), 0.001f);
      assertEquals(2 * size + 3 + 4, label.getHeight(), 0.001f);

      label.setFontSize(size * 2);
      assertEquals(2 * line + 4, label.getWidth(), 0.001f);
      // A leading newline starts a line too (an empty one takes the font's ascent, here its height).
      label.setText("\nHi");
      assertEquals(2 * (2 * size) + 3 + 4, label.getHeight(), 0.001f);
   }

   @Test
   public void labelDrawsItsLetterSpacingAndLocalizesATemplatedText() throws Exception {
      Label label = arialLabel();
      Field spacing = Label.class.getDeclaredField("letterSpacing");
      spacing.setAccessible(true);
      spacing.set(label, 10);
      label.setText("Hi");
      label.clearDirty();
      float[] vertices = (float[]) field(label, "vertices");
      BitmapFont.Glyph h = fnt.getGlyph('H');
      BitmapFont.Glyph i = fnt.getGlyph('i');
      // The quad of i starts an advance of H and the spacing after that of H.
      assertEquals(h.xadvance + 10 + i.xoffset, vertices[20] - vertices[0], 0.001f);

      Field templated = Label.class.getDeclaredField("templated");
      templated.setAccessible(true);
      templated.set(label, true);
      Field values = Label.class.getDeclaredField("templateValues");
      values.setAccessible(true);
      values.set(label, new ObjectMap<String, Object>());
      root.fonts = new ObjectMap<>();
      root.defaultFont = "fonts/arial";
      UiRoot.LocalizedText text = new UiRoot.LocalizedText();
      text.values.put("en", "iH");
      assertTrue(label.applyLocalizedText(text, true));
      assertEquals("iH", label.getText());
   }
}
