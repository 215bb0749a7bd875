package com.ui;

class TimeScaleReader {
	/**
	 * The constructor always overwrites this default with the value read.
	 */
	float timeScale = 1f;

	TimeScaleReader(DataReader reader) {			
		timeScale = reader.readFloat();
	}
}
