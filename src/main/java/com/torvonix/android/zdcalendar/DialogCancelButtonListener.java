/*
 * Dialog button handler that only dismisses the dialog. The activity it holds plays no part in the
 * click.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DialogCancelButtonListener implements DialogInterface.OnClickListener {
	final ZDCalendarActivity activity;
	DialogCancelButtonListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
