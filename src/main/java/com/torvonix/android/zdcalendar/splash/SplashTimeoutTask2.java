/*
 * Timer task that hands the splash timeout to the activity's UI thread, because a Timer runs its
 * tasks on a background thread and view changes must happen on the UI thread.
 */
package com.torvonix.android.zdcalendar.splash;

import java.util.TimerTask;

/**
 * 显示开屏广告超时任务
 * 
 */
final class SplashTimeoutTask2 extends TimerTask {

	final InterstitialAdListener splash;

	SplashTimeoutTask2(InterstitialAdListener splash) {
		super();
		this.splash = splash;
	}

	@Override
	public final void run() {
		splash.activity.runOnUiThread(new SplashTimeoutRunnable2(this));
	}
}
