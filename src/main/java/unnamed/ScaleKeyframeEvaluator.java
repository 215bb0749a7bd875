package unnamed;

import java.util.List;

public class ShapeKeyframeEvaluator extends KeyframeEvaluator<FloatPair> {

    public ShapeKeyframeEvaluator(List<? extends Keyframe<FloatPair>> keyframes) {
        super(keyframes);
    }

    @Override public FloatPair getValue(Keyframe<FloatPair> keyframe, float progress) {
        return evaluateShape(keyframe, progress);
    }

    public FloatPair evaluateShape(Keyframe<FloatPair> keyframe, float progress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        FloatPair startPoint = keyframe.startValue;
        FloatPair endPoint = keyframe.endValue;
        if (shapeInterpolator != null) {
            return shapeInterpolator.interpolate(
                    keyframe.interpolator, keyframe.startFrame, startPoint, endPoint, progress,
                    getStartProgress(), getEndProgress());
        }
        return new FloatPair(MathUtils2.lerp(startPoint.getFirst(), endPoint.getFirst(), progress),
                MathUtils2.lerp(startPoint.getSecond(), endPoint.getSecond(), progress));
    }
}
