/*
 * Sets the sex in the account info from a dialog choice and then redraws the sex view.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class SexChoiceListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	SexChoiceListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item 0 stores 1 and any other index stores 2.
		if (which == 0) {
			activity.accountInfo.setSex(1);
		} else {
			activity.accountInfo.setSex(2);
		}
		activity.refreshSexView();
	}
}
