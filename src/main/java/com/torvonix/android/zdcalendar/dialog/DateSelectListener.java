/*
 * Date-change callback that keeps the date given at construction and, when the change fires,
 * passes that same date back to the fragment through access$4800.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.core.DateChangeListener;
import com.torvonix.android.calendartable.util.SimpleDate;

final class DateSelectListener implements DateChangeListener {
    final SimpleDate date;
    final MonthlyCalendarFragment fragment;

    DateSelectListener(MonthlyCalendarFragment fragment, SimpleDate date) {
        this.fragment = fragment;
        this.date = date;
    }

    @Override
    public final void onDateChanged() {
        MonthlyCalendarFragment.access$4800(fragment, date);
    }
}
