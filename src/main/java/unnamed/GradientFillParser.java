/*
 * Reads one gradient-fill shape from a Lottie JSON stream into a GradientFill. The caller must
 * already be inside the shape's object: the loop reads key/value pairs until the object runs out,
 * and it calls neither beginObject nor endObject at that level. Animated values go to
 * AnimatableValueParser. Unknown keys are skipped, and any key that never appears leaves its
 * argument null.
 */
package unnamed;

import android.graphics.Path;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.GradientFill;
import com.airbnb.lottie.model.content.GradientType;

import java.io.IOException;

class GradientFillParser {
  static GradientFill parse(JsonReader reader, LottieComposition composition)
      throws IOException {
    String name = null;
    GradientType gradientType = null;
    Path.FillType fillType = null;
    AnimatableGradientColor color = null;
    AnimatableInteger opacity = null;
    AnimatablePoint startPoint = null;
    AnimatablePoint endPoint = null;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "g":
          reader.beginObject();
          // Stays -1 unless "p" comes before "k" inside "g", so the stop count reaches parseColors
          // only in that key order.
          int points = -1;
          while (reader.hasNext()) {
            switch (reader.nextName()) {
              case "p":
                points = reader.nextInt();
                break;
              case "k":
                color = AnimatableValueParser.parseColors(reader, composition, points);
                break;
              default:
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case "o":
          opacity = AnimatableValueParser.parseInteger(reader, composition);
          break;
        case "t":
          // Only 1 maps to Linear; any other number, for example 2, maps to Radial.
          gradientType = reader.nextInt() == 1 ? GradientType.Linear : GradientType.Radial;
          break;
        case "s":
          startPoint = AnimatableValueParser.parsePointValue(reader, composition);
          break;
        case "e":
          endPoint = AnimatableValueParser.parsePointValue(reader, composition);
          break;
        case "r":
          // 1 gives WINDING; any other value, for example 2, gives EVEN_ODD.
          fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
          break;
        default:
          reader.skipValue();
      }
    }
    // The last two constructor arguments are always null here.
    return new GradientFill(
        name, gradientType, fillType, color, opacity, startPoint, endPoint, null, null);
  }
}
