/*
 * Reads one rectangle shape from Lottie JSON, collecting its name, position, size and roundedness
 * by key, and builds a RectangleShape from them.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.RectangleShape;

import java.io.IOException;

class RectangleParser {

  static RectangleShape parse(JsonReader reader, LottieComposition composition)
      throws IOException {
    String name = null;
    AnimatablePointValue<PointF, PointF> position = null;
    AnimatablePoint size = null;
    AnimatableFloat roundedness = null;

    // Keys may come in any order, and unknown keys are skipped. A missing key leaves its value
    // null. The reader must already be inside the object, since nothing here begins or ends it.
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "p":
          position = PointParser.parse(reader, composition);
          break;
        case "s":
          size = AnimatableValueParser.parsePointValue(reader, composition);
          break;
        case "r":
          roundedness = AnimatableValueParser.parseRoundness(reader, composition);
          break;
        default:
          reader.skipValue();
      }
    }
    return new RectangleShape(name, position, size, roundedness);
  }
}
