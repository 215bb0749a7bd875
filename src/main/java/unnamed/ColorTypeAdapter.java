/*
 * Reads a JSON color given as four numbers in red, green, blue, alpha order, with or without
 * enclosing array brackets, and returns it as an Android ARGB int.
 */
package unnamed;

import android.graphics.Color;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * Converts arrays of RGBA color values
 *
 */
public class ColorTypeAdapter implements JsonValueReader {
    public static final ColorTypeAdapter INSTANCE = new ColorTypeAdapter();

    private ColorTypeAdapter() {
    }

    @Override
    public Object readValue(JsonReader jsonReader, float scale) throws IOException {
        return readColor(jsonReader, scale);
    }

    public Integer readColor(JsonReader jsonReader, float scale) throws IOException {
        boolean hasStartArray = jsonReader.peek() == JsonToken.BEGIN_ARRAY;
        if (hasStartArray) {
            jsonReader.beginArray();
        }

        double r = jsonReader.nextDouble();
        double g = jsonReader.nextDouble();
        double b = jsonReader.nextDouble();
        double a = jsonReader.nextDouble();

        if (hasStartArray) {
            jsonReader.endArray();
        }


        // If all four values are at most 1, they are taken as fractions and scaled to 0–255. So
        // [1, 0.5, 0, 1] becomes 255, 127, 0, 255 after truncation, while [0, 0, 0, 255] stays
        // unscaled and gives opaque black.
        if ((r <= 1) && (g <= 1) && (b <= 1) && (a <= 1))  {
            r *= 255;
            g *= 255;
            b *= 255;
            a *= 255;
        }
        int color = Color.argb((int)a,(int)r,(int)g,(int)b);
        return color;
    }
}
