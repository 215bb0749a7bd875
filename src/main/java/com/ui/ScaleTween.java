/*
 * Scale track command. setRange stores the start and end ScaleSettings of a tween, and setFinal
 * stores a value to jump to. apply and applyAt then write the resulting scale to the widget. Every
 * cast expects ScaleSettings, so any other value type throws ClassCastException.
 */
package com.ui;

class ScaleTween extends Command {
	ScaleSettings startPoint;
	ScaleSettings endPoint;
	/**
	 * Null unless setFinal was called. That choice decides which branch apply and applyAt take.
	 */
	ScaleSettings finalValue;

	@Override
	void setRange(Object pointA, Object pointB) {
		startPoint = (ScaleSettings) pointA;
		endPoint = (ScaleSettings) pointB;
	}

	@Override
	void setFinal(Object finalValue) {
		this.finalValue = (ScaleSettings) finalValue;
	}

	@Override
	void apply(Widget widget) {
		// Without a final value, apply uses only the start point.
		if (finalValue == null) {
			widget.setScaleXY(startPoint.x, startPoint.y);
		}
	}

	@Override
	void applyAt(Widget widget, float progress) {
		// Without a final value this interpolates linearly. Example: start 1, end 3, progress 0.5 gives
		// 2. With a final value it only jumps there at progress 1.
		if (finalValue == null)
			widget.setScaleXY(
				startPoint.x + (endPoint.x - startPoint.x) * progress, 
				startPoint.y + (endPoint.y - startPoint.y) * progress
			);
		else if (progress == 1)
			widget.setScaleXY(finalValue.x, finalValue.y);							
	}	
}
