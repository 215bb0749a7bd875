/*
 * Wraps text-document keyframes so that every value request hands back a TextKeyframeContent built
 * over the same keyframe list.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class TextKeyframeAnimation extends BaseKeyframeAnimation<DocumentData, DocumentData> {


    @Override public Content getValue() {
        // Each call builds a new content object. Nothing is cached between calls.
        return createAnimator();

    }


    public TextKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    public TextKeyframeContent createAnimator() {
        return new TextKeyframeContent(this.keyframes);
    }

}
