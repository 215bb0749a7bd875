/*
 * Integer keyframe animation whose getValue wraps the shared keyframe list in an
 * IntegerKeyframeContent, which does the rounded interpolation.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends BaseKeyframeAnimation<Integer, Integer> {
    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public Content<Integer, Integer> getValue() {
        // Each call returns new content over the same keyframe list.
        return new IntegerKeyframeContent(this.keyframes);
    }
}
