/*
 * Exposes Utils.createPath as a public entry point for building keyframe motion paths.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.utils.Utils;

/** The path a point moves along between two keyframes. */
public class CurveKeyGenerator {

   /** A cubic from start to end with control points relative to them, or a line without them. */
   public static Path createPath(PointF start, PointF end, PointF cp1, PointF cp2) {
      return Utils.createPath(start, end, cp1, cp2);
   }
}
