/*
 * Dialog button handler that only dismisses the dialog. The activity reference it holds is not
 * used on click.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DismissDialogClickListener implements
		DialogInterface.OnClickListener {
	final ZDCalendarActivity activity;

	DismissDialogClickListener(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
