/*
 * Evaluates path keyframes: each call blends the start and end shape data by progress and converts
 * the result into an Android Path.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeEvaluator extends Content {
  /**
   * Both objects are reused scratch space. Every call overwrites them, and getPath returns the
   * same Path instance each time, so a caller that keeps a result must copy it before the next
   * evaluation.
   */
  private final com.airbnb.lottie.model.content.ShapeData shapeData = new com.airbnb.lottie.model.content.ShapeData();
  private final Path path = new Path();

  @Override
  public Object getValue(Keyframe keyframe, float keyframeProgress) {
    return getPath(keyframe, keyframeProgress);
  }

  public PathKeyframeEvaluator(List keyframes) {
    super(keyframes);
  }

  public Path getPath(Keyframe<com.airbnb.lottie.model.content.ShapeData> keyframe, float keyframeProgress) {
    com.airbnb.lottie.model.content.ShapeData startShapeData = keyframe.startValue;
    com.airbnb.lottie.model.content.ShapeData endShapeData = keyframe.endValue;

    shapeData.interpolateBetween(startShapeData, endShapeData, keyframeProgress);
    MathUtils2.convertShape(shapeData, path);
    return path;
  }
}
