/*
 * Parses Lottie JSON into model objects under Robolectric and checks the values their animations
 * produce. `json` lets the JSON be written with single quotes, and `keyframe` builds linear
 * keyframes from frame 0 to 10 for the evaluator tests. The group test initializes a
 * `LottieComposition` before parsing, because the fill's keyframes are timed against it. The other
 * tests each build their own input and share no state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.JsonReader;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.model.content.GradientFill;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.model.content.ShapeGroup;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LottieCopiesTest {

   /**
    * Every apostrophe becomes a double quote, so a string value in these tests can never contain a
    * literal apostrophe.
    */
   private static JsonReader json(String text) {
      return new JsonReader(new StringReader(text.replace('\'', '"')));
   }

   /**
    * The composition is null and the interpolator is linear, so the progress passed to an
    * evaluator maps straight onto the start-to-end blend.
    */
   private static <T> Keyframe<T> keyframe(T start, T end) {
      return new Keyframe<>(null, start, end, new LinearInterpolator(), 0f, 10f);
   }

   @Test
   public void groupHoldsItsShapesAndAFillTimedByTheComposition() throws IOException {
      LottieComposition composition = new LottieComposition();
      // The composition has to exist with its frame range before parsing, because the opacity
      // keyframes at frames 0, 30 and 60 are read against it.
      composition.init(new Rect(), 0, 60, 30, null, null, null, null, null, null);
      // The JSON lists four items, but the `'xx'` item has no known type and is dropped. That
      // leaves three items, with the gradient fill at index 2, not 3.
      ShapeGroup group = (ShapeGroup) ContentParser.parse(json("{'ty':'gr','nm':'box','it':["
            + "{'ty':'rc','nm':'r','p':{'k':[5,6]},'s':{'k':[40,20]},'r':{'k':4}},"
            + "{'ty':'sh','nm':'outline','ks':{'k':{'c':true,'v':[[0,0],[9,0]],'i':[[0,0],[0,0]],'o':[[0,0],[0,0]]}}},"
            + "{'ty':'xx','nm':'unknown kind'},"
            + "{'ty':'gf','nm':'g','t':2,'r':2,'s':{'k':[0,0]},'e':{'k':[40,0]},"
            + "'o':{'k':[{'t':0,'s':[0],'e':[100]},{'t':30,'s':[100],'e':[0]},{'t':60}]},"
            + "'g':{'p':2,'k':{'k':[0,1,0,0,1,0,0,1]}}}]}"), composition);
      assertEquals("box", group.getName());
      assertEquals(3, group.getItems().size());
      RectangleShape rect = (RectangleShape) group.getItems().get(0);
      assertEquals("r", rect.getName());
      assertEquals(new PointF(5, 6), rect.getPosition().createAnimation().getValue());
      assertEquals(new PointF(40, 20), rect.getSize().createAnimation().getValue());
      assertEquals(4f, rect.getCornerRadius().createAnimation().getValue(), 0f);
      assertTrue(group.getItems().get(1) instanceof com.airbnb.lottie.model.content.ShapePath);
      GradientFill fill = (GradientFill) group.getItems().get(2);
      assertEquals(GradientType.Radial, fill.getGradientType());
      assertEquals(Path.FillType.EVEN_ODD, fill.getFillType());
      // Opacity 0 -> 100 -> 0 over frames 0-30-60 of the composition, read at every 15th frame.
      com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, Integer> opacity = fill.getOpacity().createAnimation();
      // Progress i/4 over frames 0..60 gives frames 0, 15, 30, 45 and 60. Halfway between two
      // keyframes, at frame 15 or 45, linear blending yields 50.
      int[] values = new int[5];
      for (int i = 0; i < 5; i++) {
         opacity.setProgress(i / 4f);
         values[i] = opacity.getValue();
      }
      assertEquals("[0, 50, 100, 50, 0]", Arrays.toString(values));
      assertEquals(new PointF(40, 0), fill.getEndPoint().createAnimation().getValue());
      // `'p':2` means two colour stops; each stop is a position and three channels, so stop 0 is
      // red and stop 1 (at position 1) is blue.
      GradientColor colors = fill.getGradientColor().createAnimation().getValue();
      assertEquals(Color.RED, colors.getColors()[0]);
      assertEquals(Color.BLUE, colors.getColors()[1]);
      assertEquals(1f, colors.getPositions()[1], 0f);
   }

   @Test
   public void fontCharacterKeepsItsGlyphShapes() throws IOException {
      // The `'ch'` value is `"Ab"`, but only its first character counts, which is why the hash
      // below is built from `'A'`.
      FontCharacter character = FontCharacterParser.parse(json("{'ch':'Ab','size':12,'style':'Bold','w':50.5,"
            + "'fFamily':'Sans','data':{'shapes':[{'ty':'gr','nm':'A','it':[]}]}}"), null);
      assertEquals(50.5, character.getWidth(), 0);
      // The hash is computed from the character, family and style, so a lookup by those three
      // values finds this glyph.
      assertEquals(FontCharacter.hashFor('A', "Sans", "Bold"), character.hashCode());
      assertEquals("A", character.getShapes().get(0).getName());
   }

   @Test
   public void shapePathOutlineIsBlendedBetweenItsKeyframes() throws IOException {
      String small = "{'c':true,'v':[[0,0],[10,0],[10,10]],'i':[[0,0],[0,0],[0,0]],'o':[[0,0],[0,0],[0,0]]}";
      // Every `"10"` becomes `"30"`, so the outline grows from a 10-unit right triangle to a
      // 30-unit one with the same shape.
      String large = small.replace("10", "30");
      // `'a':1` marks the value as animated. The second entry only carries `t:20`, which becomes
      // the first keyframe's end frame, so one keyframe results.
      PathKeyframeAnimation outline = AnimatableValueParser.parseShapeData(json("{'a':1,'k':[{'t':0,"
            + "'o':{'x':[0.42],'y':[0]},'i':{'x':[0.58],'y':[1]},'s':[" + small + "],'e':[" + large + "]},{'t':20}]}"), null);
      Keyframe<com.airbnb.lottie.model.content.ShapeData> first = outline.keyframes.get(0);
      assertEquals(1, outline.keyframes.size());
      assertEquals(20f, first.endFrame, 0f);
      // Eased in and out: a quarter of the way is well under a quarter of the change.
      assertTrue(first.interpolator.getInterpolation(0.25f) < 0.2f);
      // The raw progress of 0.5 blends every vertex halfway: a corner at 10 and at 30 lands at 20,
      // giving bounds 0..20.
      Path path = (Path) outline.getValue().getValue(first, 0.5f);
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      assertEquals(new RectF(0, 0, 20, 20), bounds);
   }

   @Test
   public void pathKeyframeCurvesOnlyBetweenDistinctPoints() {
      // Both control points at (0, 5) pull the curve off the x-axis. The end still lies at x = 10,
      // but the bottom of the bounds rises above 0.
      Keyframe<PointF> move = keyframe(new PointF(0, 0), new PointF(10, 0));
      move.pathCp1 = new PointF(0, 5);
      move.pathCp2 = new PointF(0, 5);
      Path path = new PathKeyframe(null, move).getPath();
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      assertEquals(10f, bounds.right, 1e-4f);
      assertTrue(bounds.bottom > 0f);
      // When start and end are the same point there is nothing to curve along, and `getPath`
      // returns null.
      assertNull(new PathKeyframe(null, keyframe(new PointF(2, 2), new PointF(2, 2))).getPath());
   }

   @Test
   public void evaluatorsGiveValuesBetweenKeyframes() {
      Keyframe<FloatPair> scale = keyframe(new FloatPair(1, 2), new FloatPair(3, 6));
      // Each half of the pair is blended on its own: 1 to 3 gives 2, and 2 to 6 gives 4.
      FloatPair half = new ScaleKeyframeEvaluator(Collections.singletonList(scale)).getValue(scale, 0.5f);
      assertEquals(2f, half.getFirst(), 0f);
      assertEquals(4f, half.getSecond(), 0f);
      Keyframe<Integer> opacity = keyframe(0, 100);
      // Linear blending from 0 to 100 at a quarter gives 25.
      assertEquals(25, (int) new IntegerKeyframeAnimation(Collections.singletonList(opacity)).getValue().getValue(opacity, 0.25f));
      // Half way from black to white in linear light is sRGB 188, not 128.
      assertEquals(0xFFBCBCBC, GammaColorEvaluator.lerpColor(0.5f, Color.BLACK, Color.WHITE));
   }

   @Test
   public void valueReadersReadTheirJson() throws IOException {
      // The third element is ignored, and each value is read as a percentage times the scale:
      // 50/100·2 = 1 and 200/100·2 = 4.
      FloatPair scale = FloatPairReader.INSTANCE.readFloatPair(json("[50,200,100]"), 2f);
      assertEquals(1f, scale.getFirst(), 0f);
      assertEquals(4f, scale.getSecond(), 0f);
      // Channels in 0..1 are multiplied by 255, so 0.5 becomes 127 after truncating 127.5.
      assertEquals(Color.argb(255, 255, 127, 0), (int) ColorTypeAdapter.INSTANCE.readColor(json("[1,0.5,0,1]"), 1f));
      // Values above 1 are already 0..255.
      assertEquals(Color.argb(255, 20, 0, 3), (int) ColorTypeAdapter.INSTANCE.readColor(json("[20,0,3,255]"), 1f));
      // The unknown key `'zz'` holds a nested object that has to be skipped whole for the keys
      // after it to be read. `'fc'` [1,0,0] gives red, and `'sc'` gives blue.
      DocumentData doc = DocumentDataParser.INSTANCE.readValue(json("{'t':'Hi','f':'Sans','s':14,'j':1,'tr':5,"
            + "'lh':16,'ls':2,'fc':[1,0,0],'sc':[0,0,1,1],'sw':3,'of':false,'zz':{'a':[1]}}"), 1f);
      assertEquals("Hi", doc.text);
      assertEquals("Sans", doc.fontName);
      assertEquals(14, doc.size, 0);
      assertEquals(5, doc.tracking);
      assertEquals(2, doc.baselineShift, 0);
      assertEquals(Color.RED, doc.color);
      assertEquals(Color.BLUE, doc.strokeColor);
      assertEquals(3, doc.strokeWidth);
      assertEquals(false, doc.strokeOverFill);
      // A text document does not blend: the keyframe keeps its start document.
      Keyframe<DocumentData> text = keyframe(doc, null);
      // Even at progress 0.9 the evaluator returns the start document itself.
      assertEquals(doc, new TextKeyframeAnimation(Arrays.asList(text)).createAnimator().getValue(text, 0.9f));
   }
}
