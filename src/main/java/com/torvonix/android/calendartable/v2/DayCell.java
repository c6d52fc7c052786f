/*
 * Base for one day cell in the grid: CalendarView stores the day and its grid month on the cell
 * before calling bind. isSelected matches the day against that month's selectedDate, which always
 * lies inside that month, so leading or trailing days never show as selected.
 */
package com.torvonix.android.calendartable.v2;

import android.content.Context;

import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.viewlet.Viewlet;

/**
 * 每个cell单元需要继承的。
 *
 */
public abstract class DayCell extends Viewlet {
    private DayInfo day;
    private CalendarView.MonthInfo month;

    public DayCell() {
    }

    public abstract void bind(Context context, DayInfo dayinfo);

    public final DayInfo getDay() {
        return day;
    }

    public final void setDay(DayInfo day) {
        this.day = day;
    }

    public final void setMonth(CalendarView.MonthInfo month) {
        this.month = month;
    }

    public final CalendarView.MonthInfo getMonth() {
        return month;
    }

    public final boolean isSelected() {
        return null != month && null != day && day.date.equals(month.selectedDate);
    }
}
