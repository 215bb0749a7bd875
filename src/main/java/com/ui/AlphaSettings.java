/*
 * Alpha track value: a single float read from the package stream.
 */
package com.ui;

class AlphaSettings {
	/**
	 * The constructor always overwrites this default with the value read.
	 */
	float alpha = 1f;

	AlphaSettings(DataReader reader) {			
		alpha = reader.readFloat();
	}
}
