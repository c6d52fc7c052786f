/*
 * Starts splash playback only when the activity still has a splash view and splashMode is 2.
 * Otherwise the run does nothing.
 */
package com.torvonix.android.zdcalendar;

final class SplashPlayRunnable implements Runnable {
	final ZDCalendarActivity activity;

	SplashPlayRunnable(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void run() {
		boolean playGif = activity.splashView != null && activity.splashMode == 2;
		if (playGif) {
			activity.splashView.play();
		}
	}

}
