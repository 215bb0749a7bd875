/*
 * Passes gradient keyframes to the library's gradient value type. The copy into a list of library
 * keyframes compiles because this package's Keyframe is a subtype of it.
 */
package unnamed;

import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue;
import com.airbnb.lottie.model.content.GradientColor;

import java.util.ArrayList;
import java.util.List;

/** A gradient's colour stops as keyframes. */
public class AnimatableGradientColor extends AnimatableGradientColorValue {

   public AnimatableGradientColor(List<Keyframe<GradientColor>> keyframes) {
      super(new ArrayList<com.airbnb.lottie.value.Keyframe<GradientColor>>(keyframes));
   }
}
