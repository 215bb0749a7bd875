package com.fui.tween;

/**
 * An easing function: maps the linear progress t (0 to 1) of a tween to its eased progress.
 */
public interface EaseFunction {
   float apply(float t);
}
