/*
 * Thin static wrappers over Lottie's MiscUtils, for interpolation and for turning shape data into
 * a Path.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.utils.MiscUtils;

/** Lottie's own helpers. */
public class MathUtils2 {

   /**
    * Linear interpolation: progress 0 gives a, 1 gives b, and 0.5 the midpoint.
    */
   public static float lerp(float a, float b, float progress) {
      return MiscUtils.lerp(a, b, progress);
   }

   /** Sets the path to the shape's outline. */
   public static void convertShape(ShapeData shapeData, Path path) {
      MiscUtils.getPathFromData(shapeData, path);
   }
}
