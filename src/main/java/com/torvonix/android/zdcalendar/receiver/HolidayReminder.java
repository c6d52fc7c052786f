/*
 * Shows a holiday notification when today has a festival alarm day, the hour is in the evening,
 * and the last holiday notification is outdated, then records that one was shown.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.StatusNotifManager;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.Calendar;

public class HolidayReminder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Calendar cal = Calendar.getInstance();
		FestivalUtil.AlarmDay alarmDay = FestivalUtil.getAlarmDay(context, SimpleDate.fromCalendar(cal));
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY runs 0 to 23, so this admits hours 20 through 23 only.
		if (alarmDay != null && hour > 19 && hour < 24) {
			if (TimeUtils.isOutdated(GlobalPrefs.getLastHolidayNotifTime(context))) {
				StatusNotifManager.showHolidayNotification(context, alarmDay);
				// Recording the date and state after showing lets the isOutdated check stop
				// repeats until that stored time counts as outdated again.
				GlobalPrefs.updateHolidayNotifDate(context);
				GlobalPrefs.updateHolidayNotifState(context);
			}
		}
	}

}
