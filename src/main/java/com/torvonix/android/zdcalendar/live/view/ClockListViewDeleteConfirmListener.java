/*
 * Dialog button listener that hands the list view, instance and clock it was built with to
 * ClockListView.deleteClock. The button pressed, which, is not checked.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdclock.model.Clock;

final class ClockListViewDeleteConfirmListener implements
		DialogInterface.OnClickListener {

	final ClockListView view;
	final Instance instance;
	final Clock clock;
	
	/**
	 * Holds the pair chosen when the dialog was built, so the delete acts on those objects and not
	 * on whatever row is selected later.
	 */
	ClockListViewDeleteConfirmListener(ClockListView clockListView, Instance i, Clock c) {
		view = clockListView;
		instance = i;
		clock = c;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ClockListView.deleteClock(view, instance, clock);
	}

}
