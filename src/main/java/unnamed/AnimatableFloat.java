/*
 * Wraps parsed float keyframes in the library's float value type by copying them into a new list
 * of the library's Keyframe type.
 */
package unnamed;

import com.airbnb.lottie.model.animatable.AnimatableFloatValue;

import java.util.ArrayList;
import java.util.List;

/** A float property (a rectangle's corner roundness) as keyframes. */
public class AnimatableFloat extends AnimatableFloatValue {

   public AnimatableFloat(List<Keyframe<Float>> keyframes) {
      super(new ArrayList<com.airbnb.lottie.value.Keyframe<Float>>(keyframes));
   }
}
