/*
 * Hands integer keyframes, such as opacity, to the library's integer value type as a new list.
 */
package unnamed;

import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;

import java.util.ArrayList;
import java.util.List;

/** An integer property (opacity) as keyframes. */
public class AnimatableInteger extends AnimatableIntegerValue {

   public AnimatableInteger(List<Keyframe<Integer>> keyframes) {
      super(new ArrayList<com.airbnb.lottie.value.Keyframe<Integer>>(keyframes));
   }
}
