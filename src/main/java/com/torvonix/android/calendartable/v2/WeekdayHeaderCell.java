/*
 * Base for header cells; bindWeekday receives a java.util.Calendar weekday constant.
 */
package com.torvonix.android.calendartable.v2;

import android.content.Context;

import com.torvonix.android.calendartable.viewlet.Viewlet;

public abstract class WeekdayHeaderCell extends Viewlet {
    public abstract void bindWeekday(Context context, int weekday);
}
