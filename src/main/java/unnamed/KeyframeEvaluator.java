/*
 * A base for Content whose input and output types match, with an optional hook through which
 * callers can replace the default interpolation of each keyframe.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.List;

/**
 * Keyframes whose value has the keyframes' own type. A valueInterpolator, when set, gives the
 * values in place of the plain interpolation.
 */
public abstract class KeyframeEvaluator<T> extends Content<T, T> {
   /**
    * Null unless set; package-private, so code in this package can set and read it.
    */
   ValueInterpolator<T> valueInterpolator;

   public KeyframeEvaluator(List<? extends Keyframe<T>> keyframes) {
      super(keyframes);
   }

   public interface ValueInterpolator<T> {
      T interpolate(Interpolator interpolator, float startFrame, T startValue, T endValue,
            float keyframeProgress, float startProgress, float endProgress);
   }
}
