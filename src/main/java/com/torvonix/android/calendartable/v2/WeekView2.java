/*
 * One grid row, also used for the weekday header; its cells are children of a column layout group,
 * and columnBounds is the array CalendarView computes in onLayout and hands to every row by
 * reference.
 */
package com.torvonix.android.calendartable.v2;

import android.content.Context;

import com.torvonix.android.calendartable.viewlet.CompositeView;
import com.torvonix.android.calendartable.viewlet.ViewletGroup;

public final class WeekView2 extends CompositeView {

    private ViewletGroup group = new ColumnLayoutViewlet(this);
    int[] columnBounds;

    public WeekView2(Context context) {
        super(context);
        setContent(group);
    }

    //获取每周的天数数量，即7天
    public final int getCellCount() {
        return group.getChildCount();
    }

    //获取按序在每周中的某一天
    public final DayCell getCell(int index) {
        return (DayCell) group.getChild(index);
    }

    public final void setColumnBounds(int[] columnBounds) {
        this.columnBounds = columnBounds;
    }
}
