/*
 * Handles user centre clicks on back, sync now and the summary area, which opens user info.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class UserCentreClickListener implements View.OnClickListener {

	private final UserCentreActivity activity;
	
	UserCentreClickListener(final UserCentreActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(View view) {
        // While a sync is running, every click here is ignored, including back, until the syncing
        // flag is cleared.
        if (!activity.syncing) {
            switch (view.getId()) {
            case R.id.topbarBackBtn:
                activity.goBack();
                break;
            case R.id.sync_now:
                activity.startSync();
                break;
            case R.id.summary_layout:
                UserCentreActivity.openUserInfo(activity);
                break;
            }
        }
    }
}
