/*
 * Evaluates a keyframe of FloatPair scale values, one component at a time.
 */
package unnamed;

import java.util.List;

public class ScaleKeyframeEvaluator extends KeyframeEvaluator<FloatPair> {

    public ScaleKeyframeEvaluator(List<? extends Keyframe<FloatPair>> keyframes) {
        super(keyframes);
    }

    @Override public FloatPair getValue(Keyframe<FloatPair> keyframe, float progress) {
        return evaluateScale(keyframe, progress);
    }

    public FloatPair evaluateScale(Keyframe<FloatPair> keyframe, float progress) {
        // Both ends must be set; a keyframe missing either one throws instead of interpolating.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        FloatPair startPoint = keyframe.startValue;
        FloatPair endPoint = keyframe.endValue;
        // When a value interpolator is set, it does the whole computation, given the keyframe's
        // easing, its start frame and the progress range.
        if (valueInterpolator != null) {
            return valueInterpolator.interpolate(
                    keyframe.interpolator, keyframe.startFrame, startPoint, endPoint, progress,
                    getStartProgress(), getEndProgress());
        }
        // Otherwise each component is linear: from (1, 2) to (3, 6) at 0.5 gives (2, 4).
        return new FloatPair(MathUtils2.lerp(startPoint.getFirst(), endPoint.getFirst(), progress),
                MathUtils2.lerp(startPoint.getSecond(), endPoint.getSecond(), progress));
    }
}
