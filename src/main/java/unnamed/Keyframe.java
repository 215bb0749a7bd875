/*
 * A thin subclass of Lottie's Keyframe that adds nothing: it passes composition, values,
 * interpolator and frame range straight to the superclass, so this package's types can name it.
 */
package unnamed;

import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 * One keyframe: start and end value, easing, start frame and end frame (set from the next
 * keyframe's start). Lottie's own keyframe holds all of it.
 */
public class Keyframe<T> extends com.airbnb.lottie.value.Keyframe<T> {

   public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator,
         float startFrame, Float endFrame) {
      super(composition, startValue, endValue, interpolator, startFrame, endFrame);
   }
}
