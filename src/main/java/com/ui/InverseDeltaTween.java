package com.ui;

/**
 * Pairs the opposite way from OffsetDeltaTween: scale of a minus x of b.
 */
class InverseDeltaTween extends DeltaTween {
	@Override
	public float delta(TweenValue a, TweenValue b) {
		return a.getScale() - b.getX();
	}
}
