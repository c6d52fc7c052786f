/*
 * Runs ClockUtils.adjustClocksForTimeZone on a background thread, as that method requires, and
 * returns no result.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.os.AsyncTask;

final class TimeZoneUpdateTask extends AsyncTask<Void, Void, Void> {

	final Context context;

	TimeZoneUpdateTask(Context context) {

		this.context = context;
	}

	@Override
	protected final Void doInBackground(Void... params) {

		ClockUtils.adjustClocksForTimeZone(context);
		return null;
	}
}
