package com.ui;

class ToggleAction extends Command {
    RepeatSettings settings;

    @Override
    void setFinal(Object obj) {
        this.settings = (RepeatSettings) obj;
    }

    @Override
    void setRange(Object obj, Object obj2) {
    }

    @Override
    void apply(Widget widget) {
        if (this.settings != null) {
            // Null settings make this a no-op. The widget must be a FrameAnimator or the cast
            // throws.
            if (this.settings.reversed) {
                ((FrameAnimator) widget).playFrom(this.settings.count);
            } else {
                ((FrameAnimator) widget).showFrame(this.settings.count);
            }
        }
    }

    @Override
    void applyAt(Widget widget, float f) {
        // Acts only at exact progress 1.0, so earlier progress leaves the frame unchanged. Null
        // settings (a tweened key, which setRange leaves unset) make this a no-op as in apply.
        if (f == 1.0f && this.settings != null) {
            if (this.settings.reversed) {
                ((FrameAnimator) widget).playFrom(this.settings.count);
            } else {
                ((FrameAnimator) widget).showFrame(this.settings.count);
            }
        }
    }
}
