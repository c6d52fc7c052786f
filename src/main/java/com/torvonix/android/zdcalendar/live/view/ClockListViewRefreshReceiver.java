/*
 * Broadcast receiver that reloads the clock list each time a broadcast arrives, by starting a new
 * LoadClocksTask on its ClockListView.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ClockListViewRefreshReceiver extends
		BroadcastReceiver {
	
	final ClockListView listView;
	
	ClockListViewRefreshReceiver(ClockListView clockListView) {
		listView = clockListView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		listView.new LoadClocksTask().execute(new Void[0]);
	}
}
