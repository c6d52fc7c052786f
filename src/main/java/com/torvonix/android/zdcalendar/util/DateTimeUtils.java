/*
 * Static helpers for calendar dates and times: rounding and truncating timestamps, replacing the
 * date or time part of a timestamp, comparing and counting days, and padding hours, minutes and
 * seconds. Dates that may be lunar or solar travel as text keys of the form prefix-year-month-day,
 * with 'l' for lunar and 's' for solar. encodeLunarOrSolar and encodeDateKey write them with a
 * zero-based month, parseDateKeyInto reads one back into an int array, and formatDateKey turns one
 * into display text. A year of 0 in a key means no year is kept.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.util.LunarUtil;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.common.screen.LunarCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateTimeUtils {
	/**
	 * Rounds the current time up to the next half hour: 10:15 becomes 10:30, 10:45 becomes 11:00
	 * through Calendar.add, so 23:45 rolls into the next day, and 10:00 is kept. Seconds and
	 * milliseconds are left as they are.
	 */
	public static Calendar roundUpToHalfHour() {
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.MINUTE) != 0) {
			if (c.get(Calendar.MINUTE) <= 30) {
				c.set(Calendar.MINUTE, 30);
			} else {
				c.set(Calendar.MINUTE, 0);
				c.add(Calendar.HOUR_OF_DAY, 1);
			}
		}
		return c;
	}

	/**
	 * Fills datetime with [1 if lunar else 0, year, month, day] from a key like "l-2020-3-15". It
	 * returns false for an empty key, a part count other than four, or a part that isn't a number,
	 * and throws if the array has fewer than four slots. Any first part other than "l" counts as
	 * solar, and on a number failure the earlier slots may already be written.
	 */
	public static boolean parseDateKeyInto(String dateKey, int[] datetime) {
		if (datetime.length < 4) {
			throw new IllegalArgumentException();
		}

		// (l|s)-year-month-day
		if (TextUtils.isEmpty(dateKey)) {
			return false;
		}

		String[] dateTime = TextUtils.split(dateKey, "-");
		if (dateTime.length != 4) {
			return false;
		}

		try {
			datetime[0] = dateTime[0].equals("l") ? 1 : 0;
			datetime[1] = Integer.parseInt(dateTime[1]);
			int month = Integer.parseInt(dateTime[2]);
			// A month of 12 or more is reduced modulo 12, so 13 becomes 1.
			if (month >= 12) {
				month = month % 12;
			}
			datetime[2] = month;
			datetime[3] = Integer.parseInt(dateTime[3]);
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	/**
	 * Writes the values as given with no padding, e.g. (true, 2020, 2, 15) gives "l-2020-2-15".
	 */
	public static String encodeDateKey(boolean isLunar, int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		sb.append(isLunar ? 'l' : 's').append('-')
				.append(year).append('-')
				.append(month).append('-')
				.append(day);
		return sb.toString();
	}

	/**
	 * Reads the lunar or solar fields of c by isLunar, and writes the year as 0 when rememberYear
	 * is false.
	 */
	public static String encodeLunarOrSolar(boolean isLunar, boolean rememberYear, LunarCalendar c) {
		int mYear, mDay, mMonth;
		if (isLunar) {
			mYear = c.get(LunarCalendar.LUNAR_YEAR);

			// lunar months start at 1, Calendar.MONTH starts at 0
			mMonth = c.get(LunarCalendar.LUNAR_MONTH);
			// A lunar month of zero or less maps to abs(month) + 11, e.g. -4 gives 15 and 0 gives
			// 11, while a positive month drops by one.
			if (mMonth <= 0) {
				mMonth = (Math.abs(mMonth) + 12) - 1;
			} else {
				mMonth -= 1;
			}
			mDay = c.get(LunarCalendar.LUNAR_DAY);
		} else {
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
		return DateTimeUtils.encodeDateKey(isLunar, rememberYear ? mYear : 0, mMonth, mDay);
	}

	/**
	 * 格式化月份两位数字
	 * <br>如3月返回03
	 */
	public static String padTwoDigits(int month) {
		// Only values below 10 get a leading zero; 123 is written unchanged.
		StringBuilder sb = new StringBuilder();
		if (month < 10) {
			sb.append("0");
		}
		sb.append(month);
		return sb.toString();
	}

	public static String formatDate(Date date, String format) {
		// A new SimpleDateFormat is built on each call, in the default locale and time zone.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Returns null when the text can't be parsed; the exception is printed, not thrown.
	 */
	public static Date parseDate(String dateStr, String format) {
		Date date = null;
		try {
			date = new SimpleDateFormat(format).parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * With hasValidMonth the stored month is read as zero-based and raised by one, so "s-2020-2-5"
	 * gives "2020-03-05", and a key with year 0 leaves the year out, giving "03-05". Lunar keys
	 * are formatted by CalendarUtils instead, and include the year text only when a year is kept.
	 */
	public static String formatDateKey(Context context, String mDateKey, boolean hasValidMonth) {
		StringBuilder sb = new StringBuilder();
		String[] dateKeys = mDateKey.split("-");

		int mYear = Integer.valueOf(dateKeys[1]);
		int mDay = Integer.valueOf(dateKeys[3]);
		boolean aggressive = mYear > 0;
		boolean isLunar = dateKeys[0].equals("l");

		int monthIndex = Integer.valueOf(dateKeys[2]);
		if (hasValidMonth) {
			monthIndex++;
		}

		if (isLunar) {
			// A lunar month above 12 becomes 12 minus it; a 15 written by encodeLunarOrSolar is
			// raised to 16 above and returns here to -4.
			if (monthIndex > 12) {
				monthIndex = 12 - monthIndex;
			}

			LunarCalendar c = new LunarCalendar(true, mYear, monthIndex, mDay);

			String dayText;
			if (aggressive) {
				dayText = CalendarUtils.formatLunarDateWithChineseYear(context, c, true);
			} else {
				dayText = CalendarUtils.getLunarMonthDayText(context, c);
			}
			return dayText;
		} else {
			if (aggressive) {
				sb.append(mYear).append('-');
			}
			sb.append(DateTimeUtils.padTwoDigits(monthIndex)).append('-').append(DateTimeUtils.padTwoDigits(mDay));
		}
		return sb.toString();
	}

	public static boolean isWeekend(int dayOfWeek) {
		return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
	}

	/**
	 * Rebuilds the Time from its day, month and year alone, which zeroes hour, minute and second
	 * in the default zone.
	 */
	public static long truncateToDay(long time) {
		Time t = new Time();
		t.set(time);
		t.set(t.monthDay, t.month, t.year);
		return t.toMillis(true);
	}

	/**
	 * Set the time of the specific calendar object, keeping the date untouched.
	 * @param time a time stamp
	 * @return a time stamp on the same date, with hour and minute set by the parameters
	 */
	public static long withTime(long time, int hourOfDay, int minute) {
		// Seconds are kept on both branches, but Time has no millisecond field, so the older
		// branch drops the milliseconds.
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			c.set(Calendar.HOUR_OF_DAY, hourOfDay);
			c.set(Calendar.MINUTE, minute);
			return c.getTimeInMillis();
		} else {
			Time t = new Time();
			t.set(time);
			t.hour = hourOfDay;
			t.minute = minute;
			return t.toMillis(true);
		}
	}

	public static boolean isSameMinute(long time1, long time2) {
		// Compares whole minutes since the epoch, so 12:00:59.999 and 12:01:00.000 differ.
		return (time1 / DateUtils.MINUTE_IN_MILLIS) == (time2 / DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * Month is zero-based on both branches, and the time of day is kept; the version split is the
	 * same as in withTime.
	 */
	public static long withDate(long time, int year, int month, int day) {
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			c.set(year, month, day);
			return c.getTimeInMillis();
		} else {
			Time t = new Time();
			t.set(time);
			t.year = year;
			t.month = month;
			t.monthDay = day;
			return t.toMillis(true);
		}
	}

	/**
	 * Zeroes the time fields in place; the trailing getTimeInMillis makes the Calendar recompute,
	 * so later field reads see the new values.
	 */
	public static void clearTimeOfDay(Calendar destination) {
		destination.set(Calendar.HOUR_OF_DAY, 0);
		destination.set(Calendar.MINUTE, 0);
		destination.set(Calendar.SECOND, 0);
		destination.set(Calendar.MILLISECOND, 0);

		// Make sure the calendar was set.
		destination.getTimeInMillis();
	}

	/**
	 * Compares only the year, month and day fields, each read in its own Calendar's zone.
	 */
	public static boolean isSameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Checks only the year, so any date in the boundary years of CalendarConstants.minDate and
	 * maxDate counts as in range.
	 */
	public static boolean isOutOfRange(Calendar cal) {
		if (cal.get(Calendar.YEAR) > CalendarConstants.maxDate.get(Calendar.YEAR)
				|| cal.get(Calendar.YEAR) < CalendarConstants.minDate.get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}

	/**
	 * Positive when c2 is on a later day than c1. The span is rounded to the nearest whole day.
	 */
	public static int daysBetween(Calendar c1, Calendar c2) {
		// Works on clones, so the callers' calendars are not changed.
		Calendar d1 = (Calendar) c1.clone();
		d1.set(Calendar.HOUR_OF_DAY, 0);
		d1.set(Calendar.MINUTE, 0);
		d1.set(Calendar.SECOND, 0);
		d1.set(Calendar.MILLISECOND, 0);
		Calendar d2 = (Calendar) c2.clone();
		d2.set(Calendar.HOUR_OF_DAY, 0);
		d2.set(Calendar.MINUTE, 0);
		d2.set(Calendar.SECOND, 0);
		d2.set(Calendar.MILLISECOND, 0);
		// The rounding absorbs a 23- or 25-hour day at a daylight-saving change: a 23-hour span
		// still gives 1.
		return (int) Math.round((double) (d2.getTimeInMillis() - d1.getTimeInMillis()) / (DateUtils.DAY_IN_MILLIS));
	}

	/**
	 * Positive offsets fill x_days_later, zero uses today, and negative offsets fill x_days_ago
	 * with the sign dropped, so -3 gives "3".
	 */
	public static String describeDayOffset(Context context, int offset) {
		if (offset > 0) {
			return CalendarUtils.fillTemplate(context.getString(R.string.x_days_later), String.valueOf(offset));
		} else if (offset == 0) {
			return context.getString(R.string.today);
		} else {
			return CalendarUtils.fillTemplate(context.getString(R.string.x_days_ago), String.valueOf(-offset));
		}
	}

	/**
	 * Gives "HH:mm" text, e.g. (9, 5) gives "09:05".
	 */
	public static String formatHourMinute(int hour, int minute) {
		StringBuilder b = new StringBuilder();
		b.append(DateTimeUtils.padTwoDigits(hour))
				.append(":")
				.append(DateTimeUtils.padTwoDigits(minute));
		return b.toString();
	}

	/**
	 * Solar term number term of a year (0 is 小寒, 23 冬至): the month is term/2, an even number is
	 * the month's first term and an odd one its second; e.g. 4 is 惊蛰 in March.
	 */
	public static SimpleDate toSimpleDate(int year, int term) {
		// LunarUtil gets month + 1 while SimpleDate gets month itself; term 5 gives month 2 and
		// looks up the second term day for 3.
		boolean firstTerm = (term % 2 == 0);
		int month = term / 2;
		int day = firstTerm ? LunarUtil.getFirstSolarTermDay(year, month + 1) : LunarUtil.getSecondSolarTermDay(year, month + 1);
		return new SimpleDate(year, month, day);
	}

	/**
	 * Solar dates give 1904 and lunar dates 1902; for lunar day 30 the year moves forward until
	 * LunarCalendar.maxDaysOfMonth reports 30 days for that month.
	 */
	public static int getStartYear(boolean isLunar, int month, int day) {
		int startYear = 1904;
		if (isLunar) {
			startYear = 1902;
			if (day == 30) {
				while(LunarCalendar.maxDaysOfMonth(startYear, month) < 30) {
					startYear++;
				}
			}
		}
		return startYear;

	}

	/**
	 * Formats a duration in milliseconds; hours are not wrapped at 24, so 90,061,000 ms gives
	 * "25:01:01".
	 */
	public static String formatHms(long time) {
		int hour = (int) (time / DateUtils.HOUR_IN_MILLIS);
		int minute = getMinuteOfHour(time);
		int second = getSecondOfMinute(time);

		StringBuilder timeBuilder = new StringBuilder();
		appendTwoDigits(timeBuilder, hour);
		timeBuilder.append(':');
		appendTwoDigits(timeBuilder, minute);
		timeBuilder.append(':');
		appendTwoDigits(timeBuilder, second);
		return timeBuilder.toString();
	}

	/**
	 * Throws for a negative number; three or more digits are written in full.
	 */
	private static void appendTwoDigits(StringBuilder b, int num) {
		if (num < 0) {
			throw new IllegalArgumentException();
		}
		if (num < 10) {
			b.append('0');
		}
		b.append(num);
	}

	/**
	 * Same padding as appendTwoDigits, returned as a new string.
	 */
	public static String twoDigits(int i) {
		if (i < 0) {
			throw new IllegalArgumentException();
		} else if (i < 10) {
			return "0" + i;
		} else {
			return String.valueOf(i);
		}
	}

	/**
	 * Takes the remainder after whole hours, e.g. 3,725,000 ms gives minute 2.
	 */
	public static int getMinuteOfHour(long time) {
		return (int) ((time % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
	}

	/**
	 * Takes the remainder after whole minutes, e.g. 3,725,000 ms gives second 5.
	 */
	public static int getSecondOfMinute(long time) {
		return (int)((time % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
	}

	/**
	 * Sleeps a full second on the calling thread when no more than a second has passed since
	 * timeBefore; the wait isn't shortened by the time already spent. An interrupt is printed, and
	 * the thread's interrupt status is left cleared.
	 */
	public static void ensureMinDelay(long timeBefore) {
		if (System.currentTimeMillis() - timeBefore <= 1000) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
