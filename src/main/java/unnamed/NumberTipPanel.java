package unnamed;

import com.ui.PanelWidget;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;

public class NumberTipPanel extends PanelWidget {
    private float baseWidth;
    private float baseHeight;

    public NumberTipPanel() {
        super();
        this.loadTemplate("space_main/通用组件/数字提示");
    }

    public void showText(String key, String text, Float scale) {
        this.onLoadStyle(key);
        if (this.label != null) {
            this.label.setText(text);
            this.label.setFontScale(scale);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (this.label != null) {
            this.baseWidth = this.label.getWidth();
            this.baseHeight = this.label.getHeight();
        }
        this.setPivot(0.5f, 0);
        this.setPosition(this.parent.getWidth() * 0.5f, this.parent.getHeight() * 0.5f);
        this.setScale(0.9f);
        this.setAlpha(0f);
        this.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.delay(0f),
                TweenFactory.fadeTo(0.3f, 1f, EaseType.QuintOut)}));
        this.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.delay(0f),
                TweenFactory.scaleTo(0.3f, 1.2f, EaseType.QuintOut)}));
        this.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.delay(0f),
                TweenFactory.moveBy(0.3f, 0f, -30f, EaseType.QuintOut)}));
        this.addTween(TweenFactory.sequence(new Tween[]{
                TweenFactory.delay(0.3f),
                TweenFactory.moveBy(0.6f, 0f, -20f, EaseType.QuadInOut)}));
        this.addTween(TweenFactory.sequence(
                TweenFactory.delay(0.3f),
                TweenFactory.fadeTo(0.6f, 0f),
                TweenFactory.callback(tween -> { }),
                TweenFactory.remove()));
    }
}
