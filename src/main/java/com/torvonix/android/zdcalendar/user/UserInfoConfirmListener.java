/*
 * Positive-button handler for a dialog on the user info screen; it ends the session through the
 * activity's static logout helper.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class UserInfoConfirmListener implements DialogInterface.OnClickListener {
	
	final UserInfoActivity activity;
	
	UserInfoConfirmListener(final UserInfoActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Dismisses the dialog, then logs out.
	 */
	@Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UserInfoActivity.logout(activity);
    }
}
