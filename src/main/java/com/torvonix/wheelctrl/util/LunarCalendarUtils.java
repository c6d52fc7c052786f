package com.torvonix.wheelctrl.util;

import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Lunar to solar conversions for the date wheels and the festival list.
 */
public final class LunarCalendarUtils {

	private LunarCalendarUtils() {
	}

	/** The solar day of a lunar date (month 1-based, negative for a leap month). */
	public static Date lunarToDate(int year, int month, int day) {
		return new LunarCalendar(true, year, month, day).getTime();
	}

	/** Year, month (1-based) and day of a date. */
	public static int[] toArray(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH) };
	}
}
