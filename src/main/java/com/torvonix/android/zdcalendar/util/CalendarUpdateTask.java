/*
 * Runs CalendarHelper.adjustForTimeZone with the stored context on a background thread and passes
 * no result back.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.os.AsyncTask;

final class CalendarUpdateTask extends AsyncTask<Void, Void, Void>
{

	final Context context;

	CalendarUpdateTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected final Void doInBackground(Void notused[])
	{
		CalendarHelper.adjustForTimeZone(context);
		return null;
	}
}
