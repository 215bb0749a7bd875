package com.fui.tween;

/**
 * Ease functions indexed by the EaseType ordinal read from package data.
 */
public class EaseTable {
   public static final EaseFunction[] functions = EaseType.values();
}
