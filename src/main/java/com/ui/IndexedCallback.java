package com.ui;

/**
 * Receives the reader and the index of the entry being read.
 */
interface IndexedCallback {
	void accept(DataReader r, int index);
}
