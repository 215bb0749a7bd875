/*
 * Reads one shape item and hands the rest of the object to the parser chosen by its "ty" value.
 * Fields before "ty" are skipped, so each sub-parser sees only the fields after it.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ContentModel;

import java.io.IOException;

class ContentParser {

   /**
    * Reads one shape item object; its "ty" picks the parser of the fields after it: "gr" a group,
    * "rc" a rectangle, "gf" a gradient fill, "sh" a shape path. Other kinds are skipped and give null.
    */
   static ContentModel parse(JsonReader reader, LottieComposition composition) throws IOException {
      String type = null;
      reader.beginObject();
      // Stops at the first "ty"; if none is found, type stays null and the result is null.
      while (type == null && reader.hasNext()) {
         if (reader.nextName().equals("ty")) {
            type = reader.nextString();
         } else {
            reader.skipValue();
         }
      }
      ContentModel model = null;
      if ("gr".equals(type)) {
         model = GroupParser.parseGroup(reader, composition);
      } else if ("rc".equals(type)) {
         model = RectangleParser.parse(reader, composition);
      } else if ("gf".equals(type)) {
         model = GradientFillParser.parse(reader, composition);
      } else if ("sh".equals(type)) {
         model = ShapePathParser.parse(reader, composition);
      }
      // Skips whatever the sub-parser left, or all remaining fields for unknown types, so
      // endObject matches this object.
      while (reader.hasNext()) {
         reader.skipValue();
      }
      reader.endObject();
      return model;
   }
}
