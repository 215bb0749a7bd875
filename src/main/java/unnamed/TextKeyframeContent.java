package unnamed;

import java.util.List;

/** Text-document keyframes: a document does not blend, so each keyframe shows its start value. */
public class ShapeContent extends Content<PlaneConfig, PlaneConfig> {

   public ShapeContent(List<Keyframe<PlaneConfig>> keyframes) {
      super(keyframes);
   }

   @Override public PlaneConfig getValue(Keyframe<PlaneConfig> keyframe, float keyframeProgress) {
      return keyframe.startValue;
   }
}
