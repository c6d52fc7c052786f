/*
 * Runs after the pager adapter reloads and moves the fragment to the date in its today calendar.
 * MonthlyTimeChangeListener updates today just before it starts that reload.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.model.DateRangeListener;
import com.torvonix.android.calendartable.util.SimpleDate;

final class MonthlyDateResetCallback implements DateRangeListener.RangeCallback {

    final MonthlyTimeChangeListener parent;

    MonthlyDateResetCallback(MonthlyTimeChangeListener timeChangeListener) {
        this.parent = timeChangeListener;
    }

    @Override
    public final void onRangeChanged() {
        parent.owner.jumpToDate(SimpleDate.fromCalendar(parent.owner.today));
    }
}
