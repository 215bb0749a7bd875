package com.ui;

class ValueDeltaTween extends BaseLayout {
	public float delta(TweenValue a, TweenValue b) {
		return a.getY() - b.getY();
	}

	@Override
	public void update(TweenValue rootTweenStart, TweenValue rootTweenNow, TweenValue pathTweenStart, TweenValue pathTweenNow) {
		float deltaPaternNow = delta(pathTweenStart, rootTweenStart);
		float deltaChildNow = delta(pathTweenNow, rootTweenNow);
		// Same as DeltaTween but on y, the target ratio and velocity. Example: offset 4, ratio 3,
		// now 15 adds 3.
		if (visible)
			rootTweenNow.velocity += deltaChildNow - deltaPaternNow * pathTweenNow.target / pathTweenStart.target;
		else
			rootTweenNow.velocity += deltaChildNow - deltaPaternNow;
	}
}
