package com.fui.tween;

/**
 * Called when a tween completes.
 */
public interface TweenCallback {
   void onComplete();
}
