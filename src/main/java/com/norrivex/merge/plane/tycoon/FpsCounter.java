/*
 * Accumulates frame durations in nanoseconds and a frame count over windows of about 1.1 seconds.
 * markFrameStart must run before recordFrame in each frame, because recordFrame measures from the
 * last stored start.
 */
package com.norrivex.merge.plane.tycoon;

import com.ui.UiRoot;

/**
 * 帧耗时统计：按约 1.1 秒的窗口累加帧耗时与帧数，窗口结束时清零。
 */
public class FpsCounter {
	private final UiRoot game;
	private long frameStartNanos;
	private long windowStartNanos;
	private int frameCount;
	private int frameTimeSum;

	public FpsCounter(UiRoot game) {
		this.game = game;
	}

	/** 记录本帧开始时间 */
	public void markFrameStart() {
		frameStartNanos = System.nanoTime();
	}

	/** 累加本帧耗时与帧数；窗口满 1.1 秒则重置窗口 */
	public void recordFrame() {
		long now = System.nanoTime();
		frameTimeSum += now - frameStartNanos;
		frameCount++;
		// 1_100_000_000 ns is 1.1 s. Once that much time has passed, the window restarts at now
		// and both sums return to zero.
		if (now - windowStartNanos >= 1_100_000_000L) {
			windowStartNanos = now;
			frameTimeSum = 0;
			frameCount = 0;
		}
	}
}
