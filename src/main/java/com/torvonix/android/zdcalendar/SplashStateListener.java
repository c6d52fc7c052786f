/*
 * Maps splash view states onto the activity. State 2 detaches the view, sets splashMode to 3 and
 * calls onSplashStarted. State 3 sets splashMode to 2. State 6 schedules a hide check one second
 * later. Any other state is ignored.
 */
package com.torvonix.android.zdcalendar;

import android.os.Handler;

import com.torvonix.android.common.splash.SplashViewHost;
import com.torvonix.android.zdcalendar.view.ShareableSplashView;
import com.torvonix.android.zdcalendar.view.SplashEventListener;

final class SplashStateListener implements SplashEventListener {
	final ZDCalendarActivity activity;
	final SplashViewHost splashHost;

	SplashStateListener(ZDCalendarActivity calendarActivity,
			SplashViewHost splashViewHost) {
		activity = calendarActivity;
		splashHost = splashViewHost;
	}

	@Override
	public final void onSplashEvent(final ShareableSplashView v, int state) {
		if (state == 2) {
			splashHost.detach(v);
			activity.splashMode = 3;
			ZDCalendarActivity.onSplashStarted(activity);
		} else if (state == 3) {
			activity.splashMode = 2;
		} else if (state == 6) {
			// new Handler() binds to the calling thread's Looper, so this branch needs a thread
			// that has one. SplashHideRunnable checks the state again before hiding.
			new Handler().postDelayed(new SplashHideRunnable(this, v),
									1000);
		}
	}
}
