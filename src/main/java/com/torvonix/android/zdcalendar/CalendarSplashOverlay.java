/*
 * Splash overlay for the calendar activity that keeps the base splash behaviour but tells the
 * owning activity when the splash is faded out and removed.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.view.View;

import com.torvonix.android.zdcalendar.splash.SplashManager;

final class CalendarSplashOverlay extends SplashManager.SplashOverlay {

	final ZDCalendarActivity activity;
	CalendarSplashOverlay(ZDCalendarActivity activity, Activity ctx) {
		super(ctx);
		this.activity = activity;
	}
	
	@Override
	public final void addToActivity(View view) {
		super.addToActivity(view);
	}
	
	@Override
	public final void fadeOutAndRemove(final View target, final View container) {
		super.fadeOutAndRemove(target, container);
		// Runs only after the base fade-and-remove call returns, so the activity is notified last.
		activity.onSplashRemoved();
	}

}
