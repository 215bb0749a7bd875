/*
 * Point keyframes for the library's point value type. The explicit import means the superclass is
 * the library's AnimatablePointValue, not this package's class of the same name.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.model.animatable.AnimatablePointValue;

import java.util.ArrayList;
import java.util.List;

/** A point property (a gradient's ends, a rectangle's size) as keyframes. */
public class AnimatablePoint extends AnimatablePointValue {

   public AnimatablePoint(List<Keyframe<PointF>> keyframes) {
      super(new ArrayList<com.airbnb.lottie.value.Keyframe<PointF>>(keyframes));
   }
}
