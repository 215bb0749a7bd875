/*
 * Forwards createAnimation to the wrapped value. A position keyframed as one point and a position
 * keyframed as separate x and y values therefore look the same to callers.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;

/** A position, keyframed as one point or as separate x and y values. */
public class AnimatablePointValue<K, A> implements AnimatableValue<K, A> {
   private final AnimatableValue<K, A> value;

   public AnimatablePointValue(AnimatableValue<K, A> value) {
      this.value = value;
   }

   @Override public BaseKeyframeAnimation<K, A> createAnimation() {
      return value.createAnimation();
   }
}
