/*
 * A long-press on a clock row looks up the row's Instance by the clock's uuid and, if there is
 * one, opens ClockListView's delete dialog for that pair.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdclock.model.Clock;

final class ClockListViewItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ClockListView listView;

	ClockListViewItemLongClickListener(ClockListView clockListView) {
		listView = clockListView;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {

		if (listView.clocks != null && !listView.clocks.isEmpty()) {
			Clock clock = listView.clocks.get(position);

			Instance i = listView.instances.get(clock.getUuid());
			// With no instance for the clock, or with no clocks at all, the method returns false
			// and the press is left unconsumed.
			if (i != null) {
				ClockListView.showDeleteDialog(listView, i, clock);
				return true;
			}
		}

		return false;
	}

}
