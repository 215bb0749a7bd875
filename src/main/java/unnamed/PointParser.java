/*
 * Reads a Lottie position property from JSON into an AnimatablePointValue. A combined path
 * animation is preferred; without one, the point is built from separate x and y float animations.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.AnimatablePathValueParser;

import java.io.IOException;

class PointParser {

   /** A position object: keyframed points under "k", or separate "x" and "y" values. */
   static AnimatablePointValue<PointF, PointF> parse(JsonReader reader, LottieComposition composition)
         throws IOException {
      AnimatableValue<PointF, PointF> path = null;
      AnimatableFloatValue x = null;
      AnimatableFloatValue y = null;
      // Consumes the whole object, from begin to end, and leaves the reader after it.
      reader.beginObject();
      while (reader.hasNext()) {
         switch (reader.nextName()) {
            case "k":
               path = AnimatablePathValueParser.parse(reader, composition);
               break;
            case "x":
               x = com.airbnb.lottie.parser.AnimatableValueParser.parseFloat(reader, composition);
               break;
            case "y":
               y = com.airbnb.lottie.parser.AnimatableValueParser.parseFloat(reader, composition);
               break;
            default:
               // The value of any other key is skipped, nested content included.
               reader.skipValue();
         }
      }
      reader.endObject();
      // When "k" was read it wins and x and y are ignored; without it, x or y stays null if its
      // key was missing.
      return new AnimatablePointValue<>(path != null ? path : new AnimatableSplitDimensionPathValue(x, y));
   }
}
