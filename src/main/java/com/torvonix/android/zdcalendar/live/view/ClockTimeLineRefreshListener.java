/*
 * Receives the time-line list's empty notification and acts only when its ClockTimeLineView has a
 * time-line listener set.
 */
package com.torvonix.android.zdcalendar.live.view;

final class ClockTimeLineRefreshListener implements
		ClockTimeLineListView.EmptyListener {

	final ClockTimeLineView listView;
	
	ClockTimeLineRefreshListener(ClockTimeLineView clockTimeLineView) {
		listView = clockTimeLineView;
	}
	
	@Override
	public final void onEmpty() {
		if(listView.timeLineListener != null) {
			listView.listView.getCount();
		}
	}

}
