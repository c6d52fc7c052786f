/*
 * Dialog button handler that passes the activity to CalendarUtils.openAppSettings and then
 * dismisses the dialog. The dialog therefore closes after the call has been made.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
	final ZDCalendarActivity activity;
	OpenSettingsClickListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CalendarUtils.openAppSettings(activity);
		dialog.dismiss();
	}
}
