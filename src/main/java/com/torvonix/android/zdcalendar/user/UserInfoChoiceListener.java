/*
 * Sets the user's sex from the choice dialog and redraws that view.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.DialogInterface;

final class UserInfoChoiceListener implements DialogInterface.OnClickListener {
	
	final UserInfoActivity activity;
	
	UserInfoChoiceListener(final UserInfoActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
        // Item 0 stores 1; any other index, such as 1, stores 2.
        if (which == 0) {
            activity.userInfo.setSex(1);
        } else {
            activity.userInfo.setSex(2);
        }
        activity.updateSexView();
    }
}
