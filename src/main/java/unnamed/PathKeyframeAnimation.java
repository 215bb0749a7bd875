package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends BaseKeyframeAnimation<com.airbnb.lottie.model.content.PLBIS, Path> {

  public PathKeyframeAnimation(List<Keyframe<com.airbnb.lottie.model.content.PLBIS>> keyframes) {
    super(keyframes);
  }

  @Override public Content<com.airbnb.lottie.model.content.PLBIS, Path> getMergedPath() {
    PathKeyframeEvaluator dataEvaluator =  new PathKeyframeEvaluator(keyframes);
    return dataEvaluator;
  }
}
