/*
 * Handles the holiday notification switch in settings. It toasts the new state, stores it as the
 * festival notification setting and refreshes the activity. Unlike the other switch listeners
 * shown, it passes the application context rather than the activity.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.config.CalendarSettings;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;

final class HolidayNotifSwitchListener implements SlipSwitchListener {
	
	private final NotifSettingsActivity activity;
	
	HolidayNotifSwitchListener(NotifSettingsActivity activity) {
		this.activity = activity;
	}

	/** 设置中假期提醒开关 **/
	@Override
	public void onSwitchChanged(SlipSwitch slipSwitch, boolean isSection) {
		// A true isSection means the switch was turned on.
		if (isSection) {
			ViewUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.jieritixingyikaiqi));
		} else {
			ViewUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.jieritixingyiguanbi));
		}
		// The holiday switch writes the festival notification flag.
		CalendarSettings.setFestivalNotifEnabled(activity.getApplicationContext(), isSection);
		// Runs after saving so the refreshed screen shows the stored value.
		activity.refreshSettings();
	}
}
