package com.torvonix.android.calendartable.model;

import android.content.Context;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.LunarDate;
import com.torvonix.android.calendartable.util.SimpleDate;

import java.util.GregorianCalendar;

/**
 * What a calendar cell shows for one day: its lunar date, festival and solar-term names, holiday
 * markers, and the data its DateRangeListener's provider keeps for the day.
 */
public class DayInfo {
	/** flags: the day has a festival or solar-term name. */
	public static final int FLAG_FESTIVAL = 4;
	/** flags: the day has a lunar subtitle. */
	public static final int FLAG_SUBTITLE = 2;
	/** markerFlags: a public holiday. */
	public static final int MARKER_HOLIDAY = 1;
	/** markerFlags: a make-up workday. */
	public static final int MARKER_WORKDAY = 2;

	public final SimpleDate date;
	public final LunarDate lunar;
	/** The lunar (traditional) festival of the day, or null. */
	public String lunarText;
	/** The solar festival of the day, or null. */
	public String festivalText;
	/** The solar term of the day, or null. */
	public String solarTermText;
	public int flags;
	public int markerFlags;
	/** The provider's data for the day. */
	public Object data;

	public DayInfo(Context context, SimpleDate date) {
		this.date = date;
		GregorianCalendar calendar = date.toCalendar();
		lunar = LunarDate.fromCalendar(calendar);
		lunarText = FestivalUtil.getTraditionalImportantFestival(context, lunar.year, lunar.month,
				lunar.day);
		if (lunarText == null) {
			lunarText = FestivalUtil.getTraditionalFestival(context, lunar.month, lunar.day);
		}
		festivalText = FestivalUtil.getFestival(context, calendar);
		if (festivalText == null) {
			festivalText = FestivalUtil.getModernNotImportantFestival(context, calendar);
		}
		solarTermText = FestivalUtil.getSolarTerm(context, calendar);
		flags = FLAG_SUBTITLE;
		if (lunarText != null || festivalText != null || solarTermText != null) {
			flags |= FLAG_FESTIVAL;
		}
		if (FestivalUtil.getHolidayDates(context).contains(date)) {
			markerFlags = MARKER_HOLIDAY;
		} else if (FestivalUtil.getWorkdayDates(context).contains(date)) {
			markerFlags = MARKER_WORKDAY;
		}
	}

	public final boolean isToday() {
		return date.equals(SimpleDate.today());
	}

	/** 1 = Sunday ... 7 = Saturday. */
	public final int getWeekday() {
		return date.getWeekday();
	}
}
