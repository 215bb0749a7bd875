/*
 * Reads a text document object into DocumentData, as a stateless singleton JsonValueReader. Each
 * key fills one local; when a key appears twice, the later value wins.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.model.DocumentData;

import java.io.IOException;

public class DocumentDataParser implements JsonValueReader {
    public static final DocumentDataParser INSTANCE = new DocumentDataParser();

    private DocumentDataParser() {
    }

    @Override
    public DocumentData readValue(JsonReader reader, float scale) throws IOException {
        return readDocument(reader, scale);
    }

    /**
     * Reads one JSON object. Keys that are absent keep their defaults: zero numbers and colours,
     * null text and font name, and strokeOverFill true.
     */
    public DocumentData readDocument(JsonReader reader, float scale) throws IOException {
        String text = null;
        String fontName = null;
        // When "s" is absent, the text gets a size of 0.
        double size = 0f;
        double lineHeight = 0;
        double baselineShift = 0;
        int color = 0;
        int strokeColor = 0;
        int strokeWidth = 0;
        int justification = 0;
        int tracking = 0;
        boolean strokeOverFill = true;

        reader.beginObject();
        while (reader.hasNext()) {

            // Each case consumes exactly one value, so the loop stays on name boundaries.
            switch (reader.nextName()) {
                case "t":
                    text = reader.nextString();
                    break;
                case "f":
                    fontName = reader.nextString();
                    break;
                case "j":
                    // nextInt cannot read a fractional number such as 2.5, so "j", "tr" and "sw"
                    // must hold whole numbers.
                    justification = reader.nextInt();
                    break;
                case "tr":
                    tracking = reader.nextInt();
                    break;
                case "lh":
                    lineHeight = reader.nextDouble();
                    break;
                case "ls":
                    baselineShift = reader.nextDouble();
                    break;
                case "s":
                    size = reader.nextDouble();
                    break;
                case "fc":
                    // Colour values go through JsonColors rather than nextInt, so the reader is
                    // advanced by that helper.
                    color = JsonColors.parseColor(reader);
                    break;
                case "sc":
                    strokeColor = JsonColors.parseColor(reader);
                    break;
                case "sw":
                    strokeWidth = reader.nextInt();
                    break;
                case "of":
                    // "of" must be a JSON boolean, not 0 or 1.
                    strokeOverFill = reader.nextBoolean();
                    break;
                // Unknown keys are skipped. skipValue consumes a whole nested object or array, so
                // the reader stays aligned on the next name.
                default:
                    reader.skipValue();
            }
        }
        // This must pair with beginObject. It leaves the reader just past this object for the
        // caller.
        reader.endObject();
        // The constructor takes justification and tracking before lineHeight and baselineShift,
        // which differs from the declaration order above.
        DocumentData document = new DocumentData(text,fontName,size,justification,tracking,lineHeight, baselineShift, color, strokeColor, strokeWidth,
                strokeOverFill);
        return document;
    }
}
