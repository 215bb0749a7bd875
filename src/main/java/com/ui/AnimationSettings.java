/*
 * Animation track value: whether to play, and the frame to start from.
 */
package com.ui;

class AnimationSettings {
	boolean playing;
	int frame;

	/**
	 * Stream order is a boolean, then an int.
	 */
	AnimationSettings(DataReader reader) {
		playing = reader.readBoolean();
		frame = reader.readInt();
	}
}
