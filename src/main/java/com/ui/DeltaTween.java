package com.ui;

class DeltaTween extends BaseLayout {
	public float delta(TweenValue a, TweenValue b) {
		return a.getX() - b.getX();
	}

	@Override
	public void update(TweenValue rootTweenStart, TweenValue rootTweenNow, TweenValue pathTweenStart, TweenValue pathTweenNow) {
		float deltaPaternNow = delta(pathTweenStart, rootTweenStart);
		float deltaChildNow = delta(pathTweenNow, rootTweenNow);
		// When visible, the start offset is scaled by the path's current-to-start ratio. Example:
		// start offset 10, ratio 2, now offset 25 adds 5.
		if (visible)
			rootTweenNow.value += deltaChildNow - deltaPaternNow * pathTweenNow.current / pathTweenStart.current;
		else
			rootTweenNow.value += deltaChildNow - deltaPaternNow;
	}
}
