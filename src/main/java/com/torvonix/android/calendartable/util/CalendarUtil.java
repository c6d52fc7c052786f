package com.torvonix.android.calendartable.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Solar calendar helpers for the calendar tables. Months are 0-based as in Calendar.
 */
public final class CalendarUtil {

	/** The lunar calendar and the holiday tables follow China's time, UTC+8. */
	public static final TimeZone CHINA_TIME_ZONE = TimeZone.getTimeZone("GMT+08:00");

	private CalendarUtil() {
	}

	/** Clears the time of day, so that calendars of one day compare equal. */
	public static void normalize(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public static Calendar createDate(int year, int month, int day) {
		GregorianCalendar calendar = new GregorianCalendar(year, month, day);
		normalize(calendar);
		return calendar;
	}

	/** The first day of a month. */
	public static Calendar getCalendar(int year, int month) {
		return createDate(year, month, 1);
	}

	public static int getDaysInMonth(int year, int month) {
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The day, or the month's last day when the month is shorter (31 in February gives 28/29). */
	public static int clampDay(int year, int month, int day) {
		return Math.min(day, getDaysInMonth(year, month));
	}

	/** Whole days from the day of from to the day of to; negative when to comes first. */
	public static int daysBetween(Calendar from, Calendar to) {
		return SimpleDate.fromCalendar(to).toDayNumber() - SimpleDate.fromCalendar(from).toDayNumber();
	}
}
