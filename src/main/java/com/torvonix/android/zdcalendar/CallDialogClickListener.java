/*
 * Dialog button handler that starts the intent from CalendarUtils.createCallButtonIntent and then
 * dismisses the dialog, whichever button index it receives.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class CallDialogClickListener implements DialogInterface.OnClickListener {
	final ZDCalendarActivity activity;

	CallDialogClickListener(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(CalendarUtils.createCallButtonIntent());
		dialog.dismiss();
	}
}
