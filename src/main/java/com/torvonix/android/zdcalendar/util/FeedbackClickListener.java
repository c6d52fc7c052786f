/*
 * Positive-button handler for the crash dialog: passes the captured crash log and the activity to
 * the feedback email helper, then dismisses the dialog.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.DialogInterface;

final class FeedbackClickListener implements
		DialogInterface.OnClickListener {

	final CrashHandler crashHandler;

	final Activity activity;
	final String crashLog;

	FeedbackClickListener(CrashHandler crashHandler, Activity activity,
			String log) {
		this.crashHandler = crashHandler;
		this.activity = activity;
		this.crashLog = log;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CalendarUtils.sendFeedbackEmail(activity, crashLog);
		dialog.dismiss();
	}
}
