/*
 * Parses animatable properties from JSON into keyframe lists and wraps them in the typed
 * Animatable classes. Each entry point picks a value parser and a scale and calls parseKeyframes.
 * parseKeyframes reads the property object, turns a static value into a single keyframe and an
 * animated one into one keyframe per element through parseKeyframe, then links end frames. The
 * reader must sit at the property object and ends just past its end.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.parser.FloatParser;
import com.airbnb.lottie.parser.GradientColorParser;
import com.airbnb.lottie.parser.IntegerParser;
import com.airbnb.lottie.parser.PointFParser;
import com.airbnb.lottie.parser.ShapeDataParser;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads animatable properties: an object whose "k" holds either a static value or an array of
 * keyframes ({"t": start frame, "s": start value, "e": end value, "o"/"i": easing, "h": hold,
 * "to"/"ti": path tangents}).
 */
class AnimatableValueParser {
   /**
    * Shared by every keyframe that has no easing and by every hold keyframe.
    */
   private static final Interpolator LINEAR = new LinearInterpolator();

   /** Gradient colour stops; points is the number of colour stops. */
   static AnimatableGradientColor parseColors(JsonReader reader, LottieComposition composition, int points)
         throws IOException {
      // The parser is built for each call because it carries the stop count.
      GradientColorParser parser = new GradientColorParser(points);
      return new AnimatableGradientColor(
            AnimatableValueParser.<GradientColor>parseKeyframes(reader, composition, 1f, parser::parse));
   }

   static AnimatableInteger parseInteger(JsonReader reader, LottieComposition composition) throws IOException {
      // Integers, floats and gradients use scale 1, so their values come through as written.
      return new AnimatableInteger(
            AnimatableValueParser.<Integer>parseKeyframes(reader, composition, 1f, IntegerParser.INSTANCE::parse));
   }

   /** Points, scaled from dp to pixels. */
   static AnimatablePoint parsePointValue(JsonReader reader, LottieComposition composition) throws IOException {
      // Only the values are scaled. The easing handles read in parseKeyframe stay in 0..1 timing
      // units.
      return new AnimatablePoint(AnimatableValueParser.<PointF>parseKeyframes(
            reader, composition, Utils.dpScale(), PointFParser.INSTANCE::parse));
   }

   static AnimatableFloat parseRoundness(JsonReader reader, LottieComposition composition) throws IOException {
      return new AnimatableFloat(
            AnimatableValueParser.<Float>parseKeyframes(reader, composition, 1f, FloatParser.INSTANCE::parse));
   }

   /** Shape outlines, scaled from dp to pixels. */
   static PathKeyframeAnimation parseShapeData(JsonReader reader, LottieComposition composition) throws IOException {
      return new PathKeyframeAnimation(AnimatableValueParser.<com.airbnb.lottie.model.content.ShapeData>parseKeyframes(
            reader, composition, Utils.dpScale(), ShapeDataParser.INSTANCE::parse));
   }

   @SuppressWarnings("unchecked")
   private static <T> List<Keyframe<T>> parseKeyframes(JsonReader reader, LottieComposition composition,
         float scale, JsonValueReader valueReader) throws IOException {
      List<Keyframe<T>> keyframes = new ArrayList<>();
      reader.beginObject();
      while (reader.hasNext()) {
         // Keys other than "k" are skipped, so extra fields in the property object do not break
         // parsing.
         if (!reader.nextName().equals("k")) {
            reader.skipValue();
         } else if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            keyframes.add(staticKeyframe((T) valueReader.readValue(reader, scale)));
         } else {
            reader.beginArray();
            // The first element tells the two array forms apart. Numbers mean a static vector such
            // as [10, 20], and objects mean keyframes. After a static vector, endArray requires
            // the value reader to have consumed every number.
            if (reader.peek() == JsonToken.NUMBER) {
               // A static value that is an array of numbers; the value reader reads inside it.
               keyframes.add(staticKeyframe((T) valueReader.readValue(reader, scale)));
            } else {
               while (reader.hasNext()) {
                  // Keyframe objects are read in order, and that order sets the frame chain below.
                  keyframes.add(AnimatableValueParser.<T>parseKeyframe(reader, composition, scale, valueReader));
               }
            }
            reader.endArray();
         }
      }
      reader.endObject();
      // The JSON gives only start frames: each keyframe ends where the next starts. A last keyframe
      // without a value is there only to give that end.
      for (int i = 0; i < keyframes.size() - 1; i++) {
         // Example: start frames 0, 10 and 20 give the first two keyframes end frames 10 and 20.
         // If the third has no "s", it is removed, which leaves 0–10 and 10–20.
         keyframes.get(i).endFrame = keyframes.get(i + 1).startFrame;
      }
      if (!keyframes.isEmpty() && keyframes.get(keyframes.size() - 1).startValue == null) {
         keyframes.remove(keyframes.size() - 1);
      }
      return keyframes;
   }

   /** A value that does not change: one keyframe over the whole composition. */
   private static <T> Keyframe<T> staticKeyframe(T value) {
      // Start and end values are both value, and no interpolator or composition is attached.
      return new Keyframe<>(null, value, value, null, Float.MIN_VALUE, Float.MAX_VALUE);
   }

   @SuppressWarnings("unchecked")
   private static <T> Keyframe<T> parseKeyframe(JsonReader reader, LottieComposition composition, float scale,
         JsonValueReader valueReader) throws IOException {
      // Fields missing from the JSON keep these defaults: frame 0, no values, no easing and no
      // hold.
      float startFrame = 0;
      T startValue = null;
      T endValue = null;
      PointF cp1 = null;
      PointF cp2 = null;
      PointF pathCp1 = null;
      PointF pathCp2 = null;
      boolean hold = false;
      reader.beginObject();
      while (reader.hasNext()) {
         // Keys may come in any order, and unrecognised ones are skipped.
         switch (reader.nextName()) {
            case "t":
               startFrame = (float) reader.nextDouble();
               break;
            case "s":
               startValue = (T) valueReader.readValue(reader, scale);
               break;
            case "e":
               endValue = (T) valueReader.readValue(reader, scale);
               break;
            case "o":
               // Easing handles use scale 1, while the path tangents below use the value scale.
               cp1 = PointFParser.INSTANCE.parse(reader, 1f);
               break;
            case "i":
               cp2 = PointFParser.INSTANCE.parse(reader, 1f);
               break;
            case "h":
               // Only the number 1 means hold; any other number leaves the keyframe animated.
               hold = reader.nextInt() == 1;
               break;
            case "to":
               pathCp1 = PointFParser.INSTANCE.parse(reader, scale);
               break;
            case "ti":
               pathCp2 = PointFParser.INSTANCE.parse(reader, scale);
               break;
            default:
               reader.skipValue();
         }
      }
      reader.endObject();
      Interpolator interpolator = LINEAR;
      // A hold keeps the start value for the whole keyframe by making the end equal to it. It uses
      // the linear interpolator and ignores any easing handles.
      if (hold) {
         endValue = startValue;
      } else if (cp1 != null && cp2 != null) {
         // Easing as a cubic from (0,0) to (1,1); x must stay within 0..1.
         interpolator = new PathInterpolator(MiscUtils.clamp(cp1.x, 0f, 1f), cp1.y,
               MiscUtils.clamp(cp2.x, 0f, 1f), cp2.y);
      }
      // endFrame is left null here, and parseKeyframes fills it from the next keyframe's start.
      Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
      // The tangents stay null when "to" or "ti" is absent.
      keyframe.pathCp1 = pathCp1;
      keyframe.pathCp2 = pathCp2;
      return keyframe;
   }
}
