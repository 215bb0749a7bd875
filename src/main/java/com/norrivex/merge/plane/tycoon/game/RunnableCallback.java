/*
 * Adapts a Runnable to the tween library's TweenCallback and runs it when the tween completes.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.fui.tween.TweenCallback;

final class RunnableCallback implements TweenCallback {
    private final Runnable action;

    private RunnableCallback(Runnable action) {
        this.action = action;
    }

    /**
     * The private constructor makes this the only way to build one.
     */
    static TweenCallback wrap(Runnable action) {
        return new RunnableCallback(action);
    }

    @Override
    public void onComplete() {
        action.run();
    }
}
