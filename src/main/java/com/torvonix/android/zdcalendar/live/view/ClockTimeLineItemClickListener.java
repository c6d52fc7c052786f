/*
 * Tapping a time-line row takes the Clock at that position from the adapter and passes it to
 * ClockTimeLineView.clearNewFlag with the owning view. The cast needs every adapter item to be a
 * Clock.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdclock.model.Clock;

final class ClockTimeLineItemClickListener implements
		AdapterView.OnItemClickListener {

	final ClockTimeLineView listView;

	ClockTimeLineItemClickListener(ClockTimeLineView clockTimeLineView) {
		listView = clockTimeLineView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Clock clock = (Clock) parent.getItemAtPosition(position);
		ClockTimeLineView.clearNewFlag(listView, clock);
	}
}
