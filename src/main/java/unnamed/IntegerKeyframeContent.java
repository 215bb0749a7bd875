/*
 * getValue blends start to end by the keyframe progress and rounds to the nearest integer, e.g. 0
 * to 255 at 0.5 gives 127.5, so 128.
 */
package unnamed;

import java.util.List;

/** Integer keyframes (opacity and the like), blended linearly and rounded. */
public class IntegerKeyframeContent extends Content<Integer, Integer> {

   public IntegerKeyframeContent(List<Keyframe<Integer>> keyframes) {
      super(keyframes);
   }

   @Override public Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
      // Both ends are required; a null one raises an error rather than a default.
      if (keyframe.startValue == null || keyframe.endValue == null) {
         throw new IllegalStateException("Missing values for keyframe.");
      }
      return Math.round(MathUtils2.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress));
   }
}
