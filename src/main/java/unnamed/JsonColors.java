/*
 * Converts a JSON colour array into an Android packed colour int; see parseColor.
 */
package unnamed;

import android.graphics.Color;
import android.util.JsonReader;

import java.io.IOException;

class JsonColors {

   /** An opaque colour from an array [r, g, b] of 0..1 values; further values are skipped. */
   static int parseColor(JsonReader reader) throws IOException {
      reader.beginArray();
      // Scaled and truncated, not rounded: 0.5 gives 127 and 1.0 gives 255.
      int r = (int) (reader.nextDouble() * 255);
      int g = (int) (reader.nextDouble() * 255);
      int b = (int) (reader.nextDouble() * 255);
      while (reader.hasNext()) {
         reader.skipValue();
      }
      reader.endArray();
      return Color.argb(255, r, g, b);
   }
}
