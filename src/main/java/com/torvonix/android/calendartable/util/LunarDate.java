package com.torvonix.android.calendartable.util;

import android.content.Context;

import com.torvonix.android.calendartable.R;
import com.torvonix.android.calendartable.R2;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

/**
 * The lunar date of one day: year, month (1..12, negative for a leap month) and day.
 */
public final class LunarDate {
	public int year;
	public int month;
	public int day;

	public LunarDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public static LunarDate fromCalendar(Calendar calendar) {
		LunarCalendar lunar = new LunarCalendar(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		return new LunarDate(lunar.get(LunarCalendar.LUNAR_YEAR), lunar.get(LunarCalendar.LUNAR_MONTH),
				lunar.get(LunarCalendar.LUNAR_DAY));
	}

	public boolean isLeapMonth() {
		return month < 0;
	}

	/** The month's name, e.g. "正月", with the leap prefix for a leap month. */
	public String getMonthText(Context context) {
		String name = context.getResources().getStringArray(R2.StringArrayIds.lunarMonthNames)[Math
				.abs(month) - 1];
		return month < 0 ? context.getString(R.string.lunar_leap_prefix) + name : name;
	}

	/** The day's name, e.g. "初五". */
	public String getDayText(Context context) {
		return context.getResources().getStringArray(R2.StringArrayIds.lunarDayNames)[day - 1];
	}

	/** The text under a day cell: the month's name on its first day, else the day's name. */
	public String getSubtitle(Context context) {
		return day == 1 ? getMonthText(context) : getDayText(context);
	}
}
