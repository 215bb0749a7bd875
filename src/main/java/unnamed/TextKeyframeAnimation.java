package unnamed;

import java.util.List;

public class ShapeAnimation extends BaseKeyframeAnimation<PlaneConfig, PlaneConfig> {


    @Override public Content getValue() {
        return createAnimator();

    }


    public ShapeAnimation(List<Keyframe<PlaneConfig>> keyframes) {
        super(keyframes);
    }

    public ShapeContent createAnimator() {
        return new ShapeContent(this.keyframes);
    }

}
