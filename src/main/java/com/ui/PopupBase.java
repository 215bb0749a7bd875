/*
 * Base for modal popups. show sets the flags, starts the open animation, registers the popup as an
 * exclusive touch listener, adds a dimming background at child index 0 and calls onLayout. The
 * open tweens later call buildContent and onOpened, so onLayout runs before the content exists.
 * hide plays the close tweens, disables touch on the popup and its descendants, fades out the
 * background, notifies close listeners, then calls onClosed. hitTest and canTouch return true for
 * any point, so the popup takes every touch while registered.
 */
package com.ui;

import com.badlogic.gdx.utils.Array;
import com.fui.tween.EaseType;
import com.fui.tween.TweenFactory;

public abstract class PopupBase extends Widget implements TouchListener {
    /**
     * open stays true after the first show; isShowing follows the current state and blocks
     * repeated show or hide calls.
     */
    protected boolean open;
    protected boolean isShowing = false;
    private Array<PopupListener> closeListeners;
    private ImageObject blackBg;

    public PopupBase() {
        open = false;
    }

    protected abstract void buildContent();

    protected abstract void onLayout();

    protected void centerPivot() {
        if (parent != null) {
            setOrigin(0.5f, 0.5f);
            DebugLog.center(this, stage.getWidth() * 0.5f, stage.getHeight() * 0.5f);
        }
    }

    protected void playOpenAnimation() {
        centerPivot();
        // Starts at scale 0.7 and alpha 0, each tweened to 1 over 0.4 seconds with a bounce on the
        // scale.
        setScale(0.7f);
        setAlpha(0);
        addTween(TweenFactory.fadeTo(0.4f, 1));
        addTween(TweenFactory.scaleTo(0.4f, 1, EaseType.BounceOut));
        addTween(TweenFactory.delayCall(0.4f, () -> {
            this.buildContent();
            onOpened(); // 打开了
        }));
    }

    protected void playCloseAnimation() {
        addTween(TweenFactory.scaleTo(0.2f, 1.2f, EaseType.CircIn));
        addTween(TweenFactory.fadeTo(0.2f, 0));
        addTween(TweenFactory.delay(0.2f));
    }

    public void show() {
        if (isShowing) {
            return;
        }
        // A popup shown again after hide() takes touches on its children again.
        if (open) {
            this.setChildrenTouchable(this, true);
        }
        open = true;
        isShowing = true;
        playOpenAnimation();
        this.addExclusiveTouchListener(this);
        addBackground();
        onLayout();
    }

    protected void addBackground() {
        if (blackBg == null) {
            blackBg = new ImageObject("space_main/img/black_bg");
            blackBg.setSize(stage.getWidth(), stage.getHeight());
            blackBg.setAlpha(0);
            blackBg.setUseStageMatrix(true);
            addChildAt(blackBg, 0);
            // Created once per show; the alpha target comes from backgroundAlpha, which is 0.8
            // unless overridden.
            blackBg.addTween(TweenFactory.fadeTo(0.3f, backgroundAlpha()));
        }
    }

    protected void removeBackground() {
        if (blackBg != null) {
            blackBg.addTween(TweenFactory.fadeTo(0.2f, 0));
            blackBg.addTween(TweenFactory.delay(0.2f));
            // Dropping the reference makes the next show build a new background.
            blackBg = null;
        }
    }

    /**
     * Recurses depth first over the whole subtree; only widgets with a touch entry change, but
     * their children are visited either way.
     */
    private void setChildrenTouchable(final Widget parent, final boolean value) {
        for (Widget child : parent.children) {
            if (child.touchEntry != null) {
                child.setTouchable(value);
            }
            setChildrenTouchable(child, value);
        }
    }

    public void hide() {
        if (!isShowing) {
            return; // 已经关闭了
        }
        isShowing = false;
        playCloseAnimation();
        this.setTouchable(false); // 禁用自已
        // Walks the whole tree, switching off each descendant that has a touch entry.
        this.setChildrenTouchable(this, false); // 内部组件全部禁用
        this.removeBackground();
        // Listeners run in the order they were added, before onClosed.
        if (closeListeners != null) {
            for (PopupListener listener : closeListeners) {
                listener.onPopupClosed(this);
            }
        }
        onClosed();
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if (blackBg != null) {
            blackBg.dispose();
            blackBg = null;
        }
    }

    public void addCloseListener(PopupListener listener) {
        if (closeListeners == null) {
            // Created lazily as an ordered libGDX Array; the same listener added twice is called
            // twice.
            closeListeners = new Array<>(true, 4, PopupListener.class);
        }
        closeListeners.add(listener);
    }

    @Override
    public void onTouchBegin(TouchPointer touch) {
    }

    protected float backgroundAlpha() {
        return 0.8f;
    }

    public void setData(Object[] args) {
    }

    @Override
    public boolean hitTest(float x, float y) {
        return true;
    }

    @Override
    public boolean canTouch(TouchPointer touch) {
        return true;
    }

    protected void onOpened() {
    }

    protected void onClosed() {
    }

    @Override
    public void onTouchMove(TouchPointer touch) {
    }

    @Override
    public void onTouchEnd(TouchPointer touch) {
    }

    public interface PopupListener {
        void onPopupClosed(PopupBase base);
    }
}
