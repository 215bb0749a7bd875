/*
 * Drives a FrameAnimator from an animation track. A keyed value either restarts playback at a
 * frame or freezes on that frame, both in apply and once a tween reaches its end.
 */
package com.ui;

class AnimationCommand extends Command {
    AnimationSettings settings;

    @Override
    void setFinal(Object value) {
        // A value that is not an AnimationSettings makes this cast throw.
        this.settings = (AnimationSettings) value;
    }

    /**
     * Animation values are not interpolated, so a range is ignored.
     */
    @Override
    void setRange(Object from, Object to) {
    }

    @Override
    void apply(Widget widget) {
        if (this.settings != null) {
            // Null settings make this a no-op. The widget must be a FrameAnimator or the cast
            // throws.
            if (this.settings.playing) {
                ((FrameAnimator) widget).playFrom(this.settings.frame);
            } else {
                ((FrameAnimator) widget).showFrame(this.settings.frame);
            }
        }
    }

    @Override
    void applyAt(Widget widget, float progress) {
        // Acts only at exact progress 1.0, so earlier progress leaves the frame unchanged. Null
        // settings (a tweened key, which setRange leaves unset) make this a no-op as in apply.
        if (progress == 1.0f && this.settings != null) {
            if (this.settings.playing) {
                ((FrameAnimator) widget).playFrom(this.settings.frame);
            } else {
                ((FrameAnimator) widget).showFrame(this.settings.frame);
            }
        }
    }
}
