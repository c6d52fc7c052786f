/*
 * Handles a dialog button for AuthCodeActivity by reporting a stats event with three fixed labels
 * and then dismissing the dialog, leaving the activity open.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.stat.EventStats;

final class AuthCodeCancelListener implements DialogInterface.OnClickListener {
	final AuthCodeActivity activity;

	AuthCodeCancelListener(AuthCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The event is reported before the dismiss.
		EventStats.report(
				"\u7528\u6237\u5f39\u6846\u9009\u62e9",
				"\u79bb\u5f00\u624b\u673a\u9a8c\u8bc1",
				"\u53d6\u6d88");
		dialog.dismiss();
	}
}
