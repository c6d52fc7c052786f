/*
 * Runs on the UI thread when the splash delay expires and removes the splash unless the ad was
 * clicked.
 */
package com.torvonix.android.zdcalendar.splash;

import com.inmobi.ads.InMobiNative;

final class SplashTimeoutRunnable2 implements Runnable {

	SplashTimeoutRunnable2(SplashTimeoutTask2 timeoutTask) {
		super();
		this.timeoutTask = timeoutTask;
	}

	@Override
	public final void run() {
		// A click has already faded out and unbound the view, so this check keeps that work from
		// running twice.
		if(!timeoutTask.splash.manager.clicked) {
			timeoutTask.splash.listener.fadeOutAndRemove(timeoutTask.splash.container, timeoutTask.splash.splashView);
			InMobiNative.unbind(timeoutTask.splash.splashView);
		}
		// The timer is cancelled in either case, which ends it after its one task.
		SplashManager.cancelTimer(timeoutTask.splash.manager.timer);
	}

	final SplashTimeoutTask2 timeoutTask;
}
