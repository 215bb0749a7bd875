package com.fui.tween;

/**
 * Ease functions indexed by the EaseType ordinal read from package data.
 */
public class TweenTable {
   public static final TweenData[] tweens = EaseType.values();
}
