/*
 * Hides the editor's cover layout; CalendarItemClickListener posts it 300 ms after a calendar
 * pick.
 */
package com.torvonix.android.zdcalendar.template;

final class DelayedRefreshRunnable implements Runnable {
	
	final CalendarItemClickListener parent;
	
	DelayedRefreshRunnable(CalendarItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.activity.coverLayout.hide();
	}
	
}
