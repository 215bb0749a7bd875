/*
 * Animates shape data into Path values from keyframes. getValue builds a new evaluator over the
 * keyframes on each call instead of caching one.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends BaseKeyframeAnimation<com.airbnb.lottie.model.content.ShapeData, Path> {

  public PathKeyframeAnimation(List<Keyframe<com.airbnb.lottie.model.content.ShapeData>> keyframes) {
    super(keyframes);
  }

  @Override public Content<com.airbnb.lottie.model.content.ShapeData, Path> getValue() {
    PathKeyframeEvaluator dataEvaluator =  new PathKeyframeEvaluator(keyframes);
    return dataEvaluator;
  }
}
