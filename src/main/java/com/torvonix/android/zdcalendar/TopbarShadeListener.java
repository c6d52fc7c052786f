package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.MyShade;

final class TopbarShadeListener implements MyShade.ShadeTopbarListenerBase {
	final ZDCalendarActivity activity;
	TopbarShadeListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onNextGuide() {
		if (ContactsBirthdayHelper.isFirstTime(activity, R.id.monthly_topbar)) {
			ContactsBirthdayHelper.markShown(activity, new int[] {R.id.monthly_topbar});
			ContactsBirthdayHelper.showShade(activity, activity.shade);
		}
	}
}
