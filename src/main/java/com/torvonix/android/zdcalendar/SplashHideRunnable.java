/*
 * Delayed task posted by SplashStateListener. It hides the splash view only if the view's state is
 * still 0 when it runs, and leaves it as is otherwise.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.ShareableSplashView;

final class SplashHideRunnable implements Runnable {
	final SplashStateListener parent;
	final ShareableSplashView view;

	SplashHideRunnable(SplashStateListener stateListener,
			ShareableSplashView splashView) {
		parent = stateListener;
		view = splashView;
	}

	@Override
	public final void run() {
		if (view.getState() == 0) {
			view.hide();
		}
	}
}
