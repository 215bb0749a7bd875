package unnamed;

import com.ui.DebugLog;
import com.ui.UIView;
import com.fui.tween.Action;
import com.fui.tween.EaseType;
import com.fui.tween.Tweens;

public class CommonPromptPanel extends UIView {
    public CommonPromptPanel() {
        loadTemplate("space_main/通用组件/通用提示");
    }

    @Override
    protected void onEnter() {
        super.onEnter();

        // With a centred pivot, the scale tween grows from the middle of the panel.
        setPivot(0.5f,0.5f);

        DebugLog.setPosition(this, StageManager.getWidth()*0.5f,StageManager.getHeight()*0.3f);

        // For the first 0.6 s the panel scales to 1, fades in, and rises 60. From 0.6 s to 1.4 s
        // it rises another 30 while fading out, then removes itself.
        Action a1 = Tweens.sequence(Tweens.delay(0f), Tweens.scaleTo(0.6f, 1f,EaseType.QuintOut));
        addAction(a1);
        Action a2 = Tweens.sequence(Tweens.delay(0f), Tweens.alphaTo(0.6f, 1f,EaseType.QuintOut));
        addAction(a2);
        Action a3 = Tweens.sequence(Tweens.delay(0f),Tweens.moveBy(0.6f, 0,-60f,EaseType.QuintOut));
        addAction(a3);
        Action a4 = Tweens.sequence(Tweens.delay(0.6f), Tweens.moveBy(0.8f, 0,-30f,EaseType.QuadInOut));
        addAction(a4);
        // 淡出
        Action a5 = Tweens.sequence(Tweens.delay(0.6f), Tweens.fadeTo(0.8f, 0), Tweens.callback(delta->{

        }),Tweens.remove());
        addAction(a5);
    }
}
