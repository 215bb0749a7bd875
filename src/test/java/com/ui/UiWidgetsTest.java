package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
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
   UiRoot root;
   final StringBuilder log = new StringBuilder();

   @BeforeClass
   public static void gdx() {
      new HeadlessApplication(new ApplicationAdapter() {});
   }

   @Before
   public void root() {
      root = new UiRoot();
   }

   @After
   public void dispose() {
      root.dispose();
   }

   class Recorder implements PlaneTarget {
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

   Widget box(Widget parent, float x, float y, PlaneTarget listener, boolean around) {
      Widget w = new Widget();
      w.setSize(100, 100);
      w.setPosition(x, y);
      parent.addChild(w);
      w.addActionWithFlag(listener, around);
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
      b.applyLayoutData(new ConfigData());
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
         root.tweens2.update(0.1f);
      }
      assertNull(dialog.parent);
      down(10, 10);
      up(10, 10);
      assertEquals(1, clicks[0]);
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
   public void labelLaysOutTextWithBitmapFont() {
      BitmapFont.BitmapFontData fnt = new BitmapFont.BitmapFontData(Gdx.files.classpath("com/badlogic/gdx/utils/arial-15.fnt"), false);
      ConfigData item = new ConfigData();
      item.pkg = new PackageDescriptor();
      item.pkg.name = "fonts";
      item.fontName = "fonts/arial";
      FontItem font = item.font = new FontItem(item);
      font.size = fnt.lineHeight;
      for (char c : "Hi".toCharArray()) {
         BitmapFont.Glyph g = fnt.getGlyph(c);
         GlyphInfo glyph = new GlyphInfo(c, new Mesh());
         glyph.width = g.width;
         glyph.height = g.height;
         glyph.offsetX = g.xoffset;
         glyph.offsetY = g.yoffset;
         glyph.advance = g.xadvance;
         glyph.lineHeight = font.size;
         font.glyphs.put(c, glyph);
      }
      Label label = new Label();
      label.applyLayoutData(item);
      label.setText("Hi\nHi");
      BitmapFont.Glyph h = fnt.getGlyph('H');
      BitmapFont.Glyph i = fnt.getGlyph('i');
      float line = h.xoffset + h.xadvance + i.xoffset + i.xadvance;
      // 2 units of padding a side; two lines of the font's height, 3 apart.
      assertEquals(line + 4, label.getWidth(), 0.001f);
      assertEquals(2 * font.size + 3 + 4, label.getHeight(), 0.001f);

      label.setFontScale(font.size * 2);
      assertEquals(2 * line + 4, label.getWidth(), 0.001f);
   }
}
