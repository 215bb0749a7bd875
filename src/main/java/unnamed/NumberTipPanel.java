/*
 * A floating number tip that appears at the centre of its parent, grows and rises, then fades out
 * and removes itself. showText sets the title's font name, text and size, and onAdded plays the
 * animation.
 */
package unnamed;

import com.ui.Button;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;

public class NumberTipPanel extends Button {
    private float baseWidth;
    private float baseHeight;

    public NumberTipPanel() {
        super();
        this.loadTemplate("space_main/通用组件/数字提示");
    }

    /** Shows text in the font fontName at size fontSize; callers pass the text first. */
    public void showText(String text, String fontName, Float fontSize) {
        if (this.title != null) {
            this.title.setFontName(fontName);
            this.title.setText(text);
            this.title.setFontSize(fontSize);
        }
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        if (this.title != null) {
            this.baseWidth = this.title.getWidth();
            this.baseHeight = this.title.getHeight();
        }
        this.setPivot(0.5f, 0);
        // The pivot is at the top centre, and the tip starts at the parent's centre at scale 0.9
        // and fully transparent, so a parent must exist when it is added.
        this.setPosition(this.parent.getWidth() * 0.5f, this.parent.getHeight() * 0.5f);
        this.setScale(0.9f);
        this.setAlpha(0f);
        // For the first 0.3s it fades in, grows to 1.2 and rises 30 units. The last two tweens
        // wait 0.3s and then, over 0.6s, raise it 20 more while fading it out. That makes about
        // 0.9s and 50 units before removal.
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
