/*
 * Closes a UserInfoActivity dialog with cancel rather than dismiss, so any cancel listener set on
 * that dialog also runs; the activity is left untouched.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	CloseDialogListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
