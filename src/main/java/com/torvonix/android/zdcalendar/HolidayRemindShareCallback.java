/*
 * Reports share outcomes on the holiday remind detail screen. For share types 1 and 2, the message
 * is built from the platform name, the status text for that type and a success or failure word.
 * Success for type 1 then shows the result dialog, marks the platform authorized and logs an
 * authorization event. Success for type 2 shows the dialog and logs a share event. Success for
 * type 3 only shows the completed dialog; any other type is ignored.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.common.share.ButtonAdapter;
import com.torvonix.android.common.share.SharePlatform;
import com.torvonix.android.zdcalendar.dialog.ShareDialogHelper;
import com.torvonix.android.zdcalendar.stat.EventStats;

import java.util.Map;

final class HolidayRemindShareCallback implements ButtonAdapter {
	
	private final HolidayRemindDetailActivity activity;
	
	HolidayRemindShareCallback(HolidayRemindDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		// nothing to do
	}

	@Override
	public void onError(SharePlatform share, int shareType, Throwable error) {
		// Errors for any type other than 1 or 2 produce no message.
		if (shareType == 1 || shareType == 2 ) {
			activity.showMessage(HolidayRemindDetailActivity.getShareName(activity, share) + HolidayRemindDetailActivity.getShareStatus(activity, shareType) + activity.getString(R.string.failed));
		}
	}

	@Override
	public void onComplete(SharePlatform share, int shareType, Map<String, Object> record) {
		if (shareType == 1 || shareType == 2) {
			activity.showMessage(HolidayRemindDetailActivity.getShareName(activity, share) 
					+ HolidayRemindDetailActivity.getShareStatus(activity, shareType) + activity.getString(R.string.success));
		}
		// Only type 1 reports the platform back to the activity as authorized.
		if (shareType == 1) {
			ShareDialogHelper.showShareResult(activity, share, shareType);
			activity.onShareAuthorized(share);
			// Statistics are labelled by the platform name mapped through getStatLabel.
			EventStats.logEvent("分享情况", "授权成功", HolidayRemindDetailActivity.getStatLabel(share.getName()));
		} else if(shareType == 2) {
			ShareDialogHelper.showShareResult(activity, share, shareType);
			EventStats.logEvent("分享成功", "补班放假", HolidayRemindDetailActivity.getStatLabel(share.getName()));
		} else if (shareType == 3) {
			ShareDialogHelper.showShareCompleted(activity);
		}
	}
}
