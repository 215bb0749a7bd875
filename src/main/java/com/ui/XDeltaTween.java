package com.ui;

class XDeltaTween extends ValueDeltaTween {
	@Override
	public float delta(TweenValue a, TweenValue b) {
		// Rotation of a minus y of b. Target-ratio scaling comes from ValueDeltaTween.
		return a.getRotation() - b.getY();
	}	           
}
