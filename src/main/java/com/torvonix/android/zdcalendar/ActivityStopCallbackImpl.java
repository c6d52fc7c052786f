/*
 * Relays the stop notification to the calendar activity by calling its isSideBarShown method and
 * discarding the returned value.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.ActivityStopCallback;

final class ActivityStopCallbackImpl implements ActivityStopCallback {
	final ZDCalendarActivity activity;

	ActivityStopCallbackImpl(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void onStopped() {
		activity.isSideBarShown();
	}

}
