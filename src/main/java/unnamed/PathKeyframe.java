/*
 * Point keyframe that also holds a curved path from start to end through the source keyframe's two
 * control points, built once in the constructor.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;

public class PathKeyframe extends Keyframe<PointF> {

    private Path path;

    public PathKeyframe(LottieComposition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);

        // no path when start and end points coincide
        boolean samePoints = endValue != null && startValue != null && startValue.equals(endValue.x, endValue.y);
        if (endValue != null && !samePoints) {
            path = CurveKeyGenerator.createPath(startValue, endValue, keyframe.pathCp1, keyframe.pathCp2);
        }
    }

    /**
     * Null when the end point is null or equals the start point.
     */
    Path getPath() {
        return path;
    }


}
