/*
 * Implemented once per value type; each call consumes one JSON value and returns it as an Object.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

/** Reads one value of a keyframe from JSON, scaling lengths by scale. */
public interface JsonValueReader {
   Object readValue(JsonReader reader, float scale) throws IOException;
}
