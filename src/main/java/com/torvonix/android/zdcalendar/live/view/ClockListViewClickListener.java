/*
 * Forwards a click on any view to the owning ClockListView's data-changed listener, and does
 * nothing when none is set.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

final class ClockListViewClickListener implements View.OnClickListener {

	final ClockListView listView;

	ClockListViewClickListener(ClockListView clockListView) {
		listView = clockListView;
	}

	@Override
	public void onClick(View v) {
			if (listView.dataChangedListener != null) {
				listView.dataChangedListener.onDataChanged();
			}
	}

}
