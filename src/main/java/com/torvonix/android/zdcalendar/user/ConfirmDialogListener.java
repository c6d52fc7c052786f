/*
 * Dismisses a UserInfoActivity dialog first and then calls onDialogConfirmed, so that handler runs
 * with the dialog already gone.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	ConfirmDialogListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.onDialogConfirmed();
	}
}
