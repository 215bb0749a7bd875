package com.ui;

class ScaleSettings {
	boolean visible = true, enabled = true;
	float startValue = 0, endValue = 0;

	/**
	 * Read order is visible, enabled, start, end. The initializers are always overwritten.
	 */
	ScaleSettings(DataReader reader) {
		visible = reader.readBoolean();
		enabled = reader.readBoolean();
		startValue = reader.readFloat();
		endValue = reader.readFloat();
	}
}
