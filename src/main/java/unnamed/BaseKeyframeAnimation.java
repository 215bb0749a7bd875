/*
 * Holds the keyframe list for subclasses, and each subclass's getValue builds the Content that
 * turns these keyframes into values.
 */
package unnamed;

import java.util.List;

/**
 * A property's keyframes as read from the JSON; getValue makes the content that evaluates them.
 */
public abstract class BaseKeyframeAnimation<K, A> {
   final List<Keyframe<K>> keyframes;

   public BaseKeyframeAnimation(List<Keyframe<K>> keyframes) {
      this.keyframes = keyframes;
   }

   public abstract Content<K, A> getValue();
}
