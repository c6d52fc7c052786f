/*
 * When the guide moves on, clears the new flag on the monthly top bar if it is still set, then
 * refreshes the shade's new markers. Both steps are skipped once the flag is gone.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.MyShade;

final class TopbarShadeListener implements MyShade.ShadeTopbarListenerBase {
	final ZDCalendarActivity activity;
	TopbarShadeListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onNextGuide() {
		if (ContactsBirthdayHelper.isFlaggedNew(activity, R.id.monthly_topbar)) {
			ContactsBirthdayHelper.markSeenIds(activity, new int[] {R.id.monthly_topbar});
			ContactsBirthdayHelper.refreshNewFlags(activity, activity.shade);
		}
	}
}
