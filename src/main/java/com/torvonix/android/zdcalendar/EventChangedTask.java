/*
 * Runs EventDao.convertBirthdayTitles off the UI thread. When it reports a change, sends a local
 * EVENT_CHANGED broadcast on the main thread so in-app receivers can refresh.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.event.calendars.EventDao;

final class EventChangedTask extends AsyncTask<Object, Void, Object> {
	
	final EventDao event;
	final Context context;
	EventChangedTask(EventDao event, Context context) {
		this.event = event;
		this.context = context;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return event.convertBirthdayTitles();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// The DAO result must be a Boolean. Any other type throws ClassCastException here, and
		// null throws on unboxing.
		boolean changed = (Boolean) result;
		if (changed) {
			Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
			android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
}
