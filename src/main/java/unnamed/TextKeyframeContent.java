/*
 * Gives text-document keyframes to Content and answers each value request with the current
 * keyframe's start document.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

/** Text-document keyframes: a document does not blend, so each keyframe shows its start value. */
public class TextKeyframeContent extends Content<DocumentData, DocumentData> {

   public TextKeyframeContent(List<Keyframe<DocumentData>> keyframes) {
      super(keyframes);
   }

   /**
    * keyframeProgress is ignored, so the value changes only when a different keyframe is passed
    * in.
    */
   @Override public DocumentData getValue(Keyframe<DocumentData> keyframe, float keyframeProgress) {
      return keyframe.startValue;
   }
}
