/*
 * Opens the detail screen for a tapped clock. It takes the clock at the row position from the
 * view's clocks list, finds its Instance by the clock's uuid in the instances map, builds the
 * intent through EventDetailRouter, adds both objects as extras, starts the activity and then
 * reports the clock.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;
import com.torvonix.android.zdclock.model.Clock;

final class ClockListViewItemClickListener implements AdapterView.OnItemClickListener {

	final ClockListView listView;

	ClockListViewItemClickListener(ClockListView clockListView) {
		listView = clockListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes clocks directly, so clocks must be in the same order as the list's
		// rows.
		if (listView.clocks != null && !listView.clocks.isEmpty()) {
			Clock clock = listView.clocks.get(position);
			Instance i = listView.instances.get(clock.getUuid());

			Intent intent = EventDetailRouter.createEventDetailIntent(listView.getContext(), i);
			intent.putExtra("instance", i);
			intent.putExtra("clock", clock);
			listView.getContext().startActivity(intent);

			ClockListView.reportClock(clock);
		}
	}
}
