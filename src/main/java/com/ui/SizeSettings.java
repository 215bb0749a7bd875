/*
 * Size track value: two presence flags, then a width and a height, read from the package stream.
 */
package com.ui;

class SizeSettings {
	boolean hasWidth = true, hasHeight = true;
	float width = 0, height = 0;

	/**
	 * Read order is hasWidth, hasHeight, width, height. The initializers are always overwritten.
	 */
	SizeSettings(DataReader reader) {
		hasWidth = reader.readBoolean();
		hasHeight = reader.readBoolean();
		width = reader.readFloat();
		height = reader.readFloat();
	}
}
