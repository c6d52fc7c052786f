/*
 * Dialog button handler for AuthCodeActivity. It logs an analytics key-value event and dismisses
 * the dialog, but does not finish the activity. The which argument is ignored.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class ExitDialogClickListener implements
		DialogInterface.OnClickListener {
	final AuthCodeActivity activity;

	ExitDialogClickListener(AuthCodeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		EventLogger.logKeyValue("用户弹框选择", "离开手机验证", "取消");
		dialog.dismiss();
	}
}
