/*
 * Reacts to the splash being dismissed by hiding the activity's rootShade. Nothing else in the
 * activity is changed.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.SplashDismissCallback;

final class SplashDismissCallbackImpl extends SplashDismissCallback {
	final ZDCalendarActivity activity;

	SplashDismissCallbackImpl(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void onDismissed() {
		activity.rootShade.hide();
	}
}
