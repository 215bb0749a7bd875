package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class PlaneConfigParser implements JsonValueReader {
    public static final PlaneConfigParser INSTANCE = new PlaneConfigParser();

    private PlaneConfigParser() {
    }

    @Override
    public PlaneConfig readValue(JsonReader reader, float scale) throws IOException {
        return readPlane(reader, scale);
    }

    /**
     * Reads one JSON object. Keys that are absent keep their defaults: zero numbers and colours,
     * null type and file, and wordColorChanges true.
     */
    public PlaneConfig readPlane(JsonReader reader, float scale) throws IOException {
        String typeString = null;
        String file = null;
        // When "s" is absent, the plane gets a scale of 0.
        double scaleValue = 0f;
        double lineHeight = 0;
        double letterspacing = 0;
        int fontColor = 0;
        int shadowColor = 0;
        int shadowWidth = 0;
        int j = 0;
        int tr = 0;
        boolean wordColorChanges = true;

        reader.beginObject();
        while (reader.hasNext()) {

            switch (reader.nextName()) {
                case "t":
                    typeString = reader.nextString();
                    break;
                case "f":
                    file = reader.nextString();
                    break;
                case "j":
                    j = reader.nextInt();
                    break;
                case "tr":
                    tr = reader.nextInt();
                    break;
                case "lh":
                    lineHeight = reader.nextDouble();
                    break;
                case "ls":
                    letterspacing = reader.nextDouble();
                    break;
                case "s":
                    scaleValue = reader.nextDouble();
                    break;
                case "fc":
                    // Colour values go through JsonColors rather than nextInt, so the reader is
                    // advanced by that helper.
                    fontColor = JsonColors.parseColor(reader);
                    break;
                case "sc":
                    shadowColor = JsonColors.parseColor(reader);
                    break;
                case "sw":
                    shadowWidth = reader.nextInt();
                    break;
                case "of":
                    wordColorChanges = reader.nextBoolean();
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
        PlaneConfig plane = new PlaneConfig(typeString,file,scaleValue,j,tr,lineHeight, letterspacing, fontColor, shadowColor, shadowWidth,
                wordColorChanges);
        return plane;
    }
}
