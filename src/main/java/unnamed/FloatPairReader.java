/*
 * Reads two JSON numbers, either bare or inside an array, as percentages of scale and returns them
 * as a FloatPair.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class FloatPairReader implements JsonValueReader {
  public static final FloatPairReader INSTANCE = new FloatPairReader();

  private FloatPairReader() {
  }

  @Override public Object readValue(JsonReader reader, float scale) throws IOException {
    return readFloatPair(reader, scale);
  }

  public FloatPair readFloatPair(JsonReader reader, float scale) throws IOException {
    boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }

    float point1 = (float) reader.nextDouble();
    float point2 = (float) reader.nextDouble();
    // Elements after the first two are skipped so endArray can close the array. For example, [50,
    // 25, 7] with scale 2 gives (1.0, 0.5).
    while (reader.hasNext()) {
      reader.skipValue();
    }

    if (isArray) {
      reader.endArray();
    }

    return new FloatPair((point1 / 100f) * scale, (point2 / 100f) * scale);
  }
}
