/*
 * Records a usage entry through ConfigDao for clocks whose type is in a fixed list and ignores all
 * other types. Which clock fields go into the UsageStats depends on the type.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.android.zdclock.database.ConfigDao;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.UsageStats;

import java.util.Calendar;

public final class UsageRecorder {
	// 需要记录使用情况的闹钟类型
	private static final int[] RECORDED_TYPES = {
			1, 6, 25, 11, 5, 2, 10, 9
	};

	/**
	 * Keeps only the local hour and minute. For example, 07:45:30 gives 27900000 ms, with the
	 * seconds and the date dropped.
	 */
	private static long getTimeOfDayMillis(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);

		long timeOfHour = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
		long timeOfMinute = cal.get(Calendar.MINUTE) * 60 * 1000;
		return timeOfHour + timeOfMinute;
	}

	/**
	 * clock must not be null, because its type is read first.
	 */
	public static void record(Clock clock, Context context) {
		int clockType = clock.getClockType();
		
		boolean recordable = false;
		for (int type : RECORDED_TYPES) {
			if (clockType == type) {
				recordable = true;
				break;
			}
		}
		
		if (recordable) {
			ConfigDao configDao = DaoFactory.getConfigDao(context);
			int type = clock.getClockType();
			// Type 11 stores the next time and the snooze count, and type 25 only the time of day.
			// Every other listed type stores the time of day and the loop type. In all three
			// branches the count field holds the clock type.
			if (type == 11) {
				UsageStats stats = new UsageStats();
				stats.setFirstSeen(clock.getNextTime());
				stats.setLastSeen(clock.getSnoozeCount());
				stats.setCount(type);
				configDao.saveConfig(stats);

			} else if (type == 25) {
				UsageStats stats = new UsageStats();
				stats.setFirstSeen(getTimeOfDayMillis(clock.getAlarmTime()));
				stats.setCount(type);
				configDao.saveConfig(stats);

			} else {
				UsageStats stats = new UsageStats();
				stats.setFirstSeen(getTimeOfDayMillis(clock.getAlarmTime()));
				stats.setLastSeen(clock.getLoopType());
				stats.setCount(type);
				configDao.saveConfig(stats);
			}
		}
	}
}
