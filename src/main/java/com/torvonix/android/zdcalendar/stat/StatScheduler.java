/*
 * Starts one shared Timer that runs ReportTimerTask 10 seconds after the first schedule call and
 * every 4 hours after that.
 */
package com.torvonix.android.zdcalendar.stat;

import java.util.Timer;

/**
 * 设置上传的频率
 * 
 */
public final class StatScheduler {
	private static Timer 									timer;		//定时器
	static StatUploader                      				uploader;	//定时上传使用的上传器

	public static void schedule(StatUploader upl) {
		// Once both are set, later calls are ignored, even when they pass a different uploader.
		if (timer == null || uploader == null) {
			uploader = upl;
			timer = new Timer();
			// Delay of 10,000 ms and period of 14,400,000 ms.
			timer.schedule(new ReportTimerTask(), 10 * 1000, 4 * 3600 * 1000);
		}
	}
}
