/*
 * Dialog button handler that cancels the dialog, which also runs any cancel listener set on it.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener{
	
	final UserInfoActivity activity;
	
	DialogCancelListener(final UserInfoActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
