/*
 * Handles cancelling the update dialog, either by the back key or by the ignore button calling
 * cancel(). It saves a check record and logs the choice under the auto or manual upgrade label.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final UpdateManager.UpdateDialog dialog;
	DialogCancelListener(UpdateManager.UpdateDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// An auto-shown dialog passes shown=true, which adds one to CancelTimes and sets
		// AutoUpdate. A manual one keeps the count and sets AutoUpdate false.
		if (this.dialog.autoUpgrade) {
			this.dialog.manager.saveUpdateState(this.dialog.getContext(), false, true);
    		EventLogger.logKeyValue("用户弹框选择", "自动升级", "忽略");
    	} else {
    		this.dialog.manager.saveUpdateState(this.dialog.getContext(), false, false);
    		EventLogger.logKeyValue("用户弹框选择", "手动升级", "忽略");
    	}
	}

}
