/*
 * Cancels a UserInfoActivity dialog and then finishes the activity; unlike DismissDialogListener,
 * it calls no save before leaving.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	ExitDialogListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
