/*
 * Reads one JSON object for a font glyph into a FontCharacter: character, size, width, style, font
 * family and shape groups. Unknown keys are skipped, and shapes come from the "shapes" array
 * inside the nested "data" object, each parsed by ContentParser.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.content.ShapeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class FontCharacterParser {

  static FontCharacter parse(JsonReader reader, LottieComposition composition) throws IOException {
    List<ShapeGroup> shapes = new ArrayList<>();
    reader.beginObject();
    // Keys missing from the JSON leave these defaults: zero for the character and numbers, null
    // for style and family.
    char character = 0;
    double size = 0;
    double width = 0;
    String style = null;
    String fontFamily = null;
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "ch":
          // Only the first char is kept; an empty string throws StringIndexOutOfBoundsException.
          character = reader.nextString().charAt(0);
          break;
        case "size":
          size = reader.nextDouble();
          break;
        case "style":
          style = reader.nextString();
          break;
        case "w":
          width = reader.nextDouble();
          break;
        case "fFamily":
          fontFamily = reader.nextString();
          break;
        case "data":
          reader.beginObject();
          while (reader.hasNext()) {
            String name = reader.nextName();
            if ("shapes".equals(name)) {
              reader.beginArray();
              while (reader.hasNext()) {
                // Each parsed shape is cast to ShapeGroup; any other type throws ClassCastException.
                shapes.add((ShapeGroup) ContentParser.parse(reader, composition));
              }
              reader.endArray();
            } else {
              // Other keys inside "data" are skipped so that endObject finds the reader at the end
              // of that object.
              reader.skipValue();
            }
          }
          reader.endObject();
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    return new FontCharacter(shapes, character, size, width, style, fontFamily);
  }
}
