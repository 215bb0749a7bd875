package com.ui;

class ClampedDeltaTween extends BaseLayout {
	public float delta(TweenValue a, TweenValue b) {
		return a.getScale() - b.getScale();
	}

	@Override
	public void update(TweenValue rootTweenStart, TweenValue rootTweenNow, TweenValue pathTweenStart, TweenValue pathTweenNow) {
		float deltaPaternNow = delta(pathTweenStart, rootTweenStart);
		float deltaChildNow = delta(pathTweenNow, rootTweenNow);

		// The unscaled difference applies when not visible. When visible, the start offset is
		// scaled by the current ratio instead.
		float incNow = deltaChildNow - deltaPaternNow;
		if (visible)
			 incNow = deltaChildNow - deltaPaternNow * pathTweenNow.current / pathTweenStart.current;
	
		// A positive maxValue caps current. The increment shrinks to what fits, so value moves
		// only by the amount actually applied.
		if (rootTweenNow.maxValue > 0 && rootTweenNow.current + incNow > rootTweenNow.maxValue) {
			incNow = rootTweenNow.maxValue - rootTweenNow.current;
			rootTweenNow.current = rootTweenNow.maxValue;
		} else
			rootTweenNow.current += incNow;

		if (rootTweenNow.bounded)
			rootTweenNow.value += rootTweenNow.factor * incNow;
	}
}
