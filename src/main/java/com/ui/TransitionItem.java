/*
 * One transition entry's index, label, easing, start and end values, and active flag.
 */
package com.ui;

import com.fui.tween.EaseType;
import com.fui.tween.EaseFunction;

class TransitionItem {
	int index;
	String label;
	EaseType ease;
	EaseFunction easeFunction;
	Object startValue;
	Object endValue;
	boolean active;		
}
