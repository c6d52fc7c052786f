/*
 * When the top bar becomes visible, and only if the monthly top bar's flag is visible, marks that
 * flag as seen and refreshes the top bar's new-flag on rootShade.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.TopBarVisibleCallback;

final class TopBarVisibleCallbackImpl implements TopBarVisibleCallback {
	final ZDCalendarActivity activity;

	TopBarVisibleCallbackImpl(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void onTopBarVisible() {
		ZDCalendarActivity zdCalendarActivity = activity;
		if (ContactsBirthdayHelper.isFlagIdVisible(zdCalendarActivity, R.id.monthly_topbar)) {
			ContactsBirthdayHelper.markFlagsSeen(zdCalendarActivity,
												new int[] { R.id.monthly_topbar });
			ContactsBirthdayHelper.updateTopbarNewFlag(zdCalendarActivity, this.activity.rootShade);
		}
	}
}
