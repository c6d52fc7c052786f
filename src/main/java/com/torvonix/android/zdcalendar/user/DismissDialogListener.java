/*
 * Dismisses a UserInfoActivity dialog and then saves the user info, so the save starts only after
 * the dialog is off screen.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;
	DismissDialogListener(UserInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.saveUserInfo();
	}
}
