package com.torvonix.android.calendartable.model;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.LunarDate;
import com.torvonix.android.calendartable.util.SimpleDate;

import java.util.Calendar;

/**
 * One day of a WeekTable.
 */
public class DateCell {
	/** The day lies in the month of the table's date. */
	public static final int FLAG_CURRENT_MONTH = 1;
	/** The day is today. */
	public static final int FLAG_TODAY = 2;

	public Calendar calendar;
	public LunarDate lunarDate;
	private final String festivalName;
	private final int flags;

	DateCell(Context context, Calendar calendar, int flags) {
		this.calendar = calendar;
		this.flags = flags;
		DayInfo day = new DayInfo(context, SimpleDate.fromCalendar(calendar));
		lunarDate = day.lunar;
		festivalName = !TextUtils.isEmpty(day.lunarText) ? day.lunarText
				: !TextUtils.isEmpty(day.festivalText) ? day.festivalText : day.solarTermText;
	}

	public final boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/** The day's lunar festival, solar festival or solar term, in that order; null if none. */
	public final String getFestivalName() {
		return festivalName;
	}
}
