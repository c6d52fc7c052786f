/*
 * Dialog button handler that closes the dialog, then saves the edited user info through the
 * activity.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class UserInfoDismissListener implements DialogInterface.OnClickListener {

	final UserInfoActivity activity;
	
	UserInfoDismissListener(final UserInfoActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.saveUserInfo();
    }
}
