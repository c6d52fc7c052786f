/*
 * Extends Clock while holding a separate original Clock, returned by getClock, plus two public
 * kind constants.
 */
package com.torvonix.android.zdcalendar.live.data;

import com.torvonix.android.zdclock.model.Clock;

public final class ClockWrapper extends Clock {
	public static int KIND_PLAIN = 0;
	public static int KIND_ALT = 1;

	private Clock clock;    // 原始闹钟数据
	

	/**
	 * 获取原生闹钟数据
	 */
	public final Clock getClock() {
		return clock;
	}

}
