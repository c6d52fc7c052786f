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

		if (listView.clockList != null && !listView.clockList.isEmpty()) {
			Clock clock = listView.clockList.get(position);

			Instance i = listView.instanceMap.get(clock.getUuid());
			// With no matching instance, no delete dialog is shown and false is returned, so the
			// long press is not consumed.
			if (i != null) {
				ClockListView.showDeleteDialog(listView, i, clock);
				return true;
			}
		}

		return false;
	}

}
