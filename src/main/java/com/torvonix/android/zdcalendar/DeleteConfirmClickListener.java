/*
 * Dialog button handler that deletes the shown birthday event through
 * BirthdayEventDetailActivity.deleteEvent, whichever button index it receives.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DeleteConfirmClickListener implements
		DialogInterface.OnClickListener {
	final BirthdayEventDetailActivity activity;

	DeleteConfirmClickListener(
			BirthdayEventDetailActivity eventDetailActivity) {
		activity = eventDetailActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BirthdayEventDetailActivity.deleteEvent(activity);
	}
}
