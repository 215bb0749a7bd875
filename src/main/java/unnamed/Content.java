/*
 * Base for evaluators of one property's keyframe list; subclasses turn a keyframe and its local
 * progress into a value.
 */
package unnamed;

import java.util.List;

/**
 * Evaluates a list of keyframes: getValue gives the value of one keyframe at a progress
 * (0..1) between its start and end.
 */
public abstract class Content<K, A> {
   final List<? extends Keyframe<K>> keyframes;

   public Content(List<? extends Keyframe<K>> keyframes) {
      this.keyframes = keyframes;
   }

   /** Where the first keyframe starts, as a share of the composition. */
   float getStartProgress() {
      // An empty list covers the whole composition, 0 to 1.
      return keyframes.isEmpty() ? 0f : keyframes.get(0).getStartProgress();
   }

   /** Where the last keyframe ends, as a share of the composition. */
   float getEndProgress() {
      // An empty list ends at 1, matching the 0 start above.
      return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).getEndProgress();
   }

   public abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);
}
