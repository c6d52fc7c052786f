package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class ExitDialogClickListener implements
		DialogInterface.OnClickListener {
	final AuthCodeActivity activity;

	ExitDialogClickListener(AuthCodeActivity paramAuthCodeActivity) {
		this.activity = paramAuthCodeActivity;
	}

	/**
	 * Only logs the cancel choice and dismisses the dialog. The activity is not finished here.
	 */
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		EventLogger.logKeyValue("用户弹框选择", "离开手机验证", "取消");
		paramDialogInterface.dismiss();
	}
}
