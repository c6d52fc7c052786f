/*
 * Collapses the activity's splash view when run, but only if the view exists and splash mode is 2
 * at that moment.
 */
package com.torvonix.android.zdcalendar;

final class DelayedTaskRunnable implements Runnable {
	final ZDCalendarActivity owner;
	DelayedTaskRunnable(ZDCalendarActivity activity) {
		owner = activity;
	}
	@Override
	public final void run() {
		if (owner.splashView != null && owner.splashMode == 2) {
			owner.splashView.collapse();
		}
	}
}
