/*
 * Turns epoch-millisecond times into display strings for dates, times and weekdays, choosing
 * Chinese-style or dash-separated patterns and weekday names by whether DisplayInfo reports
 * English. Each formatting call builds its own SimpleDateFormat or Calendar in the default time
 * zone.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.common.display.DisplayInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateFormatter {

	/**
	 * The weekday tables start at Sunday so that Calendar.DAY_OF_WEEK minus one indexes them:
	 * Sunday (1) maps to 0 and Saturday (7) to 6.
	 */
	static String[] WEEKDAYS_CN = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	static String[] WEEKDAYS_EN = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat"};
	static String[] DAY_CHARS = {"日", "一", "二", "三", "四", "五", "六",};

	public static String formatDateTime(long time) {
		Date date = new Date(time);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) + " " + getChineseWeekday(date);
	}

	private static String getChineseWeekday(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekday < 0) {
			weekday = 0;
		}
		return WEEKDAYS_CN[weekday];
	}

	public static String formatTime(long time) {
		Date date = new Date(time);
		return new SimpleDateFormat("HH:mm").format(date);
	}
	
	private static String getEnglishWeekday(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekday < 0) {
			weekday = 0;
		}
		return WEEKDAYS_EN[weekday];
	}

	public static String formatDateWithWeekday(long time) {
		// A time of 0 is replaced by the current time, so the epoch itself can't be formatted
		// here.
		if (time == 0) {
			time = System.currentTimeMillis();
		}
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String weekday = getChineseWeekday(date);
		// English output swaps both the date pattern and the weekday table; the two parts are
		// joined by two spaces.
		if (DisplayInfo.isEnglish()) {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			weekday = getEnglishWeekday(date);
		}
		return sdf.format(date) + "  " + weekday;
	}
	
	public static String formatDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		if (DisplayInfo.isEnglish()) {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		return sdf.format(date);
	}
	
	public static String formatWeekday(long time) {
		Date date = new Date(time);
		if (DisplayInfo.isEnglish()) {
			return getEnglishWeekday(date);
		}
		else {
			return getChineseWeekday(date);
		}
	}
	
	public static String formatYear(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
		if (DisplayInfo.isEnglish()) {
			// The English pattern keeps a trailing dash after the year, the same separator
			// formatMonthDay uses.
			sdf = new SimpleDateFormat("yyyy-");
		}
		return sdf.format(date);
	}
	
	public static String formatMonthDay(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		if (DisplayInfo.isEnglish()) {
			sdf = new SimpleDateFormat("MM-dd");
		}
		return sdf.format(date);		
	}
}
