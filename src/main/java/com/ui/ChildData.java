/*
 * Implementations such as ButtonConfig seek their own block from recordStart before reading.
 */
package com.ui;

/**
 * A child's per-type data (package block 5), read from the child record that starts at
 * recordStart.
 */
interface ChildData {
	void read(DataReader reader, int recordStart);
}
