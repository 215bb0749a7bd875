/*
 * UI component registered as "TestScene" that times how long a touch lasts. A touch begin sets a
 * flag, and act adds each frame's delta to elapsed until elapsed passes threshold. Then the flag
 * and the timer are reset, and the ActionQueue is advanced each frame.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.math.Vector2;
import com.ui.ActionQueue;
import com.ui.TouchListener;
import com.ui.TouchPointer;
import com.ui.UiComponent;
import com.ui.UiRoot;

class TestScene extends UiComponent implements UiRoot.KeyDownHandler, TouchListener {

    private Vector2 position;
    ActionQueue timer = new ActionQueue();
    public float threshold;
    private float elapsed = 0.0f;
    private boolean touching;
    private final String sceneName = "TestScene";

    public TestScene() {
        setupLayout();
        enableStateUpdate();
    }

    @Override
    public void act(float delta) {
        timer.update(delta);
        // Accumulates only while elapsed has not passed threshold; with threshold 0.5 and delta
        // 0.2, elapsed goes 0.2, 0.4, 0.6 and is reset on the next frame. With threshold at its
        // default 0, one frame accumulates before the reset.
        if (touching && elapsed <=threshold) {
            elapsed += delta;
        } else {
            touching = false;
            elapsed = 0.0f;
        }
    }

    @Override
    protected void onAdded() {
        super.onAdded();
    }

    @Override
    protected void onDispose() {
        super.onDispose();
    }

    @Override
    public boolean canTouch(TouchPointer touchPoint) {
        touching = false;
        return false;
    }

    private void setupLayout() {
    }

    @Override
    public boolean onKey(int keycode) {
        return false;
    }

    @Override
    public void onTouchBegin(TouchPointer p) {
        // Only sets the flag; act does the timing from the next frame onward.
        touching = true;
    }

    @Override
    public void onTouchMove(TouchPointer p) {

    }

    @Override
    public void onTouchEnd(TouchPointer p) {

    }
}
