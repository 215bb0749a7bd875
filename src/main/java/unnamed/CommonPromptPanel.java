/*
 * Shows a message from a loaded template and animates it: placed at half the root width and 30% of
 * its height, it scales, fades and moves in, then drifts further while fading out and removes
 * itself.
 */
package unnamed;

import com.ui.DebugLog;
import com.ui.Label;
import com.ui.UiRoot;
import com.ui.Widget;
import com.fui.tween.Tween;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;

public class CommonPromptPanel extends Widget {
    public CommonPromptPanel() {
        loadTemplate("space_main/通用组件/通用提示");
    }

    /** The text the prompt shows. */
    public void setMessage(String text) {
        ((Label) findChild("text")).setText(text);
    }

    @Override
    protected void onAdded() {
        super.onAdded();

        setPivot(0.5f,0.5f);

        DebugLog.center(this, UiRoot.instance.getWidth()*0.5f,UiRoot.instance.getHeight()*0.3f);

        // First phase, with all three tweens starting at once: over 0.6 s with QuintOut easing,
        // scale to 1, fade to 1 and move by -60 on y.
        Tween scaleIn = TweenFactory.sequence(TweenFactory.delay(0f), TweenFactory.scaleTo(0.6f, 1f,EaseType.QuintOut));
        addTween(scaleIn);
        Tween fadeIn = TweenFactory.sequence(TweenFactory.delay(0f), TweenFactory.fadeTo(0.6f, 1f,EaseType.QuintOut));
        addTween(fadeIn);
        Tween rise = TweenFactory.sequence(TweenFactory.delay(0f),TweenFactory.moveBy(0.6f, 0,-60f,EaseType.QuintOut));
        addTween(rise);
        // Second phase waits 0.6 s for the first to end; the 0.8 s fade-out below runs alongside
        // it, so the panel is removed at 1.4 s.
        Tween riseMore = TweenFactory.sequence(TweenFactory.delay(0.6f), TweenFactory.moveBy(0.8f, 0,-30f,EaseType.QuadInOut));
        addTween(riseMore);
        // 淡出
        Tween fadeOut = TweenFactory.sequence(TweenFactory.delay(0.6f), TweenFactory.fadeTo(0.8f, 0), TweenFactory.callback(delta->{

        }),TweenFactory.remove());
        addTween(fadeOut);
    }
}
