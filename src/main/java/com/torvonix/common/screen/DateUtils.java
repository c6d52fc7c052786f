/*
 * Converts between lunar dates, Gregorian Calendars and eight-digit yyyyMMdd strings, with
 * LunarCalendar doing the conversions and string-array resources supplying the lunar month and day
 * names. isValidDate checks digit strings and parseDateParts splits them into year, month and day.
 * createCalendar and parseLunarCalendar pass those three numbers to Calendar.set. Months in int
 * arrays and in most parameters are zero-based, so methods add one before handing a month to
 * LunarCalendar.
 */
package com.torvonix.common.screen;

import android.content.Context;

import com.torvonix.android.common.ResourceIds;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateUtils {

	public static String getLunarDayName(Context context, int day) {
		String dayName = null;
		// Days 1 to 30 index dayNames from zero; any other day gives null.
		if (day > 0 && day <= 30) {
			dayName = context.getResources().getStringArray(
					ResourceIds.ArrayIds.dayNames)[day - 1];
		}
		return dayName;
	}

	public static String getLunarDate(Context context, int monthId, int day) {
		// monthId indexes monthNames directly, so it is zero-based; a day outside 1..30 appends
		// the text "null", because Java concatenation turns a null into that text.
		return context.getResources().getStringArray(ResourceIds.ArrayIds.monthNames)[monthId]
				+ getLunarDayName(context, day);
	}

	public static Calendar createCalendar(int year, int month, int day) {
		// The parts are read as a lunar date and turned into a padded solar digit string, which is
		// parsed back so the Calendar gets the solar year, month and day.
		String ds = toDigitString(year, month, day);
		int[] dmy = parseDateParts(ds);
		Calendar c = Calendar.getInstance();
		// clear() drops the current time and other fields, so only the three date fields set next
		// are defined.
		c.clear();
		c.set(dmy[0], dmy[1], dmy[2]);
		return c;
	}

	public static Calendar parseCalendar(String dateDigitString)
			throws InvalidDateException {
		if (!isValidDate(dateDigitString)) {
			throw new InvalidDateException();
		}
		int[] dmy = parseDateParts(dateDigitString);
		return createCalendar(dmy[0], dmy[1], dmy[2]);
	}

	public static int[] getLunarDateParts(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		LunarCalendar lc = new LunarCalendar(c);
		// the lunar month comes back negative for a leap month
		int month = lc.get(LunarCalendar.LUNAR_MONTH);
		if (month < 0) {
			month = -month;
		}
		int[] ymd = new int[3];
		ymd[0] = lc.get(LunarCalendar.LUNAR_YEAR);
		// Shifts the one-based lunar month to zero-based to match the month convention of the
		// other methods.
		month--;
		ymd[1] = month;
		ymd[2] = lc.get(LunarCalendar.LUNAR_DAY);
		return ymd;
	}

	public static int getLunarYear(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return new LunarCalendar(c).get(LunarCalendar.LUNAR_YEAR);
	}

	public static String toDateString(int year, int month, int day) {
		String dateString = null;
		// A year of 1000 or less formats only month and day, with no year.
		if (year <= 1000) {
			dateString = LunarCalendar.formatMonthDay(month, day);
		} else {
			dateString = new LunarCalendar(true, year, month + 1, day).formatDate();
		}
		return dateString;
	}

	public static Calendar parseLunarCalendar(String dateDigitString)
			throws InvalidDateException {
		if (!isValidDate(dateDigitString)) {
			throw new InvalidDateException();
		}
		int[] dmy = parseDateParts(dateDigitString);
		int year = dmy[0];
		int month = dmy[1];
		int date = dmy[2];
		LunarCalendar lc = new LunarCalendar(true, year, month + 1, date);
		int sy = lc.get(Calendar.YEAR);
		int sm = lc.get(Calendar.MONTH);
		int sd = lc.get(Calendar.DAY_OF_MONTH);
		// padTwo only pads values below 10, so a four-digit year keeps its four digits; for
		// example 2024, 3 and 5 give "20240305".
		String sDateString = Padding.padTwo(sy) + Padding.padTwo(sm) + Padding.padTwo(sd);
		dmy = parseDateParts(sDateString);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(dmy[0], dmy[1], dmy[2]);
		return c;
	}

	public static String toDigitString(int yy, int mm, int dd) {
		// Converts the zero-based month to the one-based month that LunarCalendar takes.
		int month = mm + 1;
		LunarCalendar lc = new LunarCalendar(true, yy, month, dd);
		int sy = lc.get(Calendar.YEAR);
		int sm = lc.get(Calendar.MONTH);
		int sd = lc.get(Calendar.DAY_OF_MONTH);
		String dateStr = Padding.padTwo(sy) + Padding.padTwo(sm) + Padding.padTwo(sd);
		return dateStr;
	}

	public static int[] parseDateParts(String dateDigitString) {
		if (!isValidDate(dateDigitString)) {
			return null;
		}
		// Fixed positions: characters 0-3 hold the year, 4-5 the month and 6-7 the day, and the
		// regex has already required exactly eight digits.
		int year = Integer.valueOf(dateDigitString.substring(0, 4));
		int month = Integer.valueOf(dateDigitString.substring(4, 6));
		int date = Integer.valueOf(dateDigitString.substring(6, 8));
		return new int[] { year, month, date };
	}

	public static String formatDate(String dateDigitString) {
		int[] dmy = parseDateParts(dateDigitString);
		if (dmy == null) {
			return null;
		}
		String ds = toDateString(dmy[0], dmy[1], dmy[2]);
		return ds;
	}

	private static boolean isValidDate(String dateDigitString) {
		boolean bvalid = false;
		if (dateDigitString != null && !dateDigitString.equals("")) {
			// The year's first digit is 1-9, the month's tens digit 0 or 1 and the day's tens
			// digit 0 to 3, bounding month at 19 and day at 39; matches() needs the whole string
			// to fit.
			String regEx = "[1-9][0-9]{3}[0-1]{1}[0-9]{1}[0-3]{1}[0-9]{1}";
			Pattern p = Pattern.compile(regEx);
			Matcher r = p.matcher(dateDigitString);
			bvalid = r.matches();
		}
		return bvalid;
	}

	/**
	 * Thrown by parseCalendar and parseLunarCalendar when the digit string fails isValidDate.
	 */
	public final static class InvalidDateException extends Exception {
	}

}
