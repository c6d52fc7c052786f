/*
 * Update button of the new-version dialog. It closes the dialog and has the update client start
 * updating from the activity showDialog last stored, with the market and update URLs. It then logs
 * the choice under the auto or manual label.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class UpdateNowClickListener implements View.OnClickListener {
	
	final UpdateManager.UpdateDialog dialog;
	UpdateNowClickListener(UpdateManager.UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// dismiss, not cancel, so DialogCancelListener does not also record an ignore.
		dialog.dismiss();
		
		Activity ctx = dialog.manager.activity;
		dialog.manager.updateClient.startUpdate(ctx, ctx.getString(R.string.market_url), 
				ctx.getString(R.string.update_url));
		if (dialog.autoUpgrade) {
    		EventLogger.logKeyValue("用户弹框选择", "自动升级", "确定");
    	} else {
    		EventLogger.logKeyValue("用户弹框选择", "手动升级", "确定");
    	}
		
	}

}
