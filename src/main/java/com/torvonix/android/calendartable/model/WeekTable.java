package com.torvonix.android.calendartable.model;

import android.content.Context;

import com.torvonix.android.calendartable.exception.CalendarException;
import com.torvonix.android.calendartable.util.CalendarUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The seven days of the week that holds a date, starting on the chosen first day of the week.
 */
public class WeekTable {
	private int firstDayOfWeek = Calendar.SUNDAY;
	private final List<DateCell> cells = new ArrayList<DateCell>(7);
	private final List<Calendar> days = new ArrayList<Calendar>(7);

	public final void setFirstDayOfWeek(int firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}

	/** Builds the week of date; dates outside the lunar tables are refused. */
	public final void load(Context context, Calendar date) throws CalendarException {
		int year = date.get(Calendar.YEAR);
		if (year <= LunarCalendar.MIN_YEAR) { // lunar 1900 starts on 31 January
			throw new CalendarException(CalendarException.TOO_EARLY);
		} else if (year > LunarCalendar.MAX_YEAR) {
			throw new CalendarException(CalendarException.TOO_LATE);
		}
		cells.clear();
		days.clear();
		Calendar day = CalendarUtil.createDate(year, date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		int back = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		day.add(Calendar.DAY_OF_MONTH, -back);
		SimpleDate today = SimpleDate.today();
		for (int i = 0; i < 7; i++) {
			int flags = 0;
			if (day.get(Calendar.MONTH) == date.get(Calendar.MONTH)) {
				flags |= DateCell.FLAG_CURRENT_MONTH;
			}
			if (SimpleDate.fromCalendar(day).equals(today)) {
				flags |= DateCell.FLAG_TODAY;
			}
			Calendar copy = (Calendar) day.clone();
			days.add(copy);
			cells.add(new DateCell(context, (Calendar) copy.clone(), flags));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public final List<DateCell> getDateCells() {
		return cells;
	}

	/** A copy of the i-th day of the week. */
	public final Calendar getCalendar(int i) {
		return (Calendar) days.get(i).clone();
	}
}
