package com.ui;

/**
 * Keeps DeltaTween's update logic and changes only which properties are compared.
 */
class OffsetDeltaTween extends DeltaTween {
	@Override
	public float delta(TweenValue a, TweenValue b) {
		// Takes x of a against scale of b.
		return a.getX() - b.getScale();
	}	                                           
}
