/*
 * Builds a Lottie ShapePath from the name, index and shape keyframes of a JSON object that is
 * already open. The keyframes parsed under "ks" are copied into a new AnimatableShapeValue.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.model.content.ShapePath;

import java.io.IOException;
import java.util.ArrayList;

class ShapePathParser {

  /**
   * Reads the fields of an object the caller has already begun and leaves ending it to the caller.
   * Unknown keys are skipped. Missing keys leave name and ks null and ind at 0.
   */
  static ShapePath parse(JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    String name = null;
    int ind = 0;
    PathKeyframeAnimation ks = null;
    while (reader.hasNext()) {
      String fieldName = reader.nextName();
      switch (fieldName) {
        case "nm":
          name = reader.nextString();
          break;
        case "ind":
          ind = reader.nextInt();
          break;
        case "ks":
          // "ks" is parsed into a PathKeyframeAnimation, and its keyframes are reused below.
          ks = AnimatableValueParser.parseShapeData(reader, composition);
          break;
        default:
          reader.skipValue();
      }
    }
    // A fresh ArrayList copies the keyframes into the element type that AnimatableShapeValue
    // takes.
    return new ShapePath(name, ind,
        ks == null ? null : new AnimatableShapeValue(new ArrayList<com.airbnb.lottie.value.Keyframe<ShapeData>>(ks.keyframes)));
  }
}
