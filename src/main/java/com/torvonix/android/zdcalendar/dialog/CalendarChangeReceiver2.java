/*
 * Marks the owning import-birthday fragment as stale when a calendar or event change broadcast
 * arrives, and the fragment acts on that flag later.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CalendarChangeReceiver2 extends BroadcastReceiver {
	
	final ImportBirthdayDialogFragment fragment;
	
	CalendarChangeReceiver2(ImportBirthdayDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.calendarChanged = true;
	}
}
