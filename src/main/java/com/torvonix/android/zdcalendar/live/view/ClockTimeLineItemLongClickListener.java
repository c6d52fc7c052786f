/*
 * A long-press on a time-line row is consumed exactly when ClockTimeLineView.isValid accepts the
 * Clock at that position; otherwise the press is left to the list.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdclock.model.Clock;

final class ClockTimeLineItemLongClickListener
		implements AdapterView.OnItemLongClickListener {

	final ClockTimeLineView listView;
	
	ClockTimeLineItemLongClickListener(ClockTimeLineView clockTimeLineView) {
		listView = clockTimeLineView;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Clock clock = (Clock) parent.getItemAtPosition(position);
		return ClockTimeLineView.isValid(clock);
	}
}
