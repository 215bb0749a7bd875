package com.ui;

class PointTween extends Command {
	Point2 startPoint;
	Point2 endPoint;
	Point2 finalValue;

	@Override
	void setRange(Object pointA, Object pointB) {
		startPoint = (Point2) pointA;
		endPoint = (Point2) pointB;
	}

	@Override
	void setFinal(Object finalValue) {
		this.finalValue = (Point2) finalValue;
	}

	@Override
	void apply(Widget widget) {
		// Without a final value, apply uses only the start point.
		if (finalValue == null) {
			widget.setScaleXY(startPoint.x, startPoint.y);
		}
	}

	@Override
	void applyAt(Widget widget, float dt) {
		// Without a final value this interpolates linearly. Example: start 1, end 3, dt 0.5 gives
		// 2. With a final value it only jumps there at dt 1.
		if (finalValue == null)
			widget.setScaleXY(
				startPoint.x + (endPoint.x - startPoint.x) * dt, 
				startPoint.y + (endPoint.y - startPoint.y) * dt
			);
		else if (dt == 1)
			widget.setScaleXY(finalValue.x, finalValue.y);							
	}	
}
