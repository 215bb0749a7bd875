package com.ui;

class RepeatSettings {
	boolean reversed;
	int count;

	/**
	 * Stream order is a boolean, then an int.
	 */
	RepeatSettings(DataReader reader) {
		reversed = reader.readBoolean();
		count = reader.readInt();
	}
}
