/*
 * Starts the splash countdown when the splash view first draws, so the delay counts from the
 * moment the splash is visible.
 */
package com.torvonix.android.zdcalendar.splash;

import com.torvonix.android.common.splash.SplashView;

import java.util.Timer;
import java.util.TimerTask;

final class SplashStartListener2 implements SplashView.OnFirstDrawListener {
	
	final InterstitialAdListener splash;
	final TimerTask task;
	
	SplashStartListener2(final InterstitialAdListener splash, final TimerTask task) {
		super();
		this.splash = splash;
		this.task = task;
	}

	@Override
	public final void onFirstDraw() {
		// The new Timer goes into the manager's field, which the click handler and the timeout
		// runnable both cancel.
		splash.manager.timer = new Timer();
		splash.manager.timer.schedule(task, splash.delay);
	}
}
