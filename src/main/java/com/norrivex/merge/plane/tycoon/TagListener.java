/*
 * Callback contract that PlaneGame registers with its AdSdk through setListener; GameTagListener
 * implements it.
 */
package com.norrivex.merge.plane.tycoon;

public interface TagListener {
	void onVideoResult(int type, String data);
	void onTagChanged(int tag);
	void onDetach();
}
