/*
 * On a date change, sets the fragment's today to the current time and then reloads the pager
 * adapter with a callback that jumps to that new today. The order matters because the callback
 * reads today.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.TimeChangeManager;

final class MonthlyTimeChangeListener implements TimeChangeManager.DateChangeListener {

    final MonthlyCalendarFragment owner;

    MonthlyTimeChangeListener(MonthlyCalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public final void onDateChanged() {
        owner.today.setTimeInMillis(System.currentTimeMillis());
        owner.calendarPagerAdapter.reload(
                new MonthlyDateResetCallback(this));
    }
}
