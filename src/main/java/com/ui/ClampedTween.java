package com.ui;

class ClampedTween extends BaseLayout {
	@Override
	public void update(TweenValue rootTweenStart, TweenValue rootTweenNow, TweenValue pathTweenStart, TweenValue pathTweenNow) {
		float incNow = pathTweenNow.target - pathTweenStart.target;
		// When visible, the path increment is scaled by root start over path start. Example:
		// 50/100 × 20 gives 10.
		if (visible) incNow = rootTweenStart.target * incNow / pathTweenStart.target;			
		// A positive maxTarget caps target. The increment is cut to the room left.
		if (rootTweenNow.maxTarget > 0 && rootTweenNow.target + incNow > rootTweenNow.maxTarget) {
			incNow = rootTweenNow.maxTarget - rootTweenNow.target;
			rootTweenNow.target = rootTweenNow.maxTarget;
		} else rootTweenNow.target += incNow;
	}
}
