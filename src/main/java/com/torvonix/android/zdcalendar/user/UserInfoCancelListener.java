/*
 * Dialog button handler that cancels the dialog, then finishes the user info activity.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class UserInfoCancelListener implements DialogInterface.OnClickListener {
	
	final UserInfoActivity activity;
	
	UserInfoCancelListener(final UserInfoActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    	activity.finish();
    }
}
