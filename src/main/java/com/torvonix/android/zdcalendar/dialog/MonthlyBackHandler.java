/*
 * Calls toggleCalendarView on the owning fragment from a ViewUtils pre-draw hook and always
 * returns true to that hook.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.util.ViewUtils;

final class MonthlyBackHandler extends ViewUtils.PreDrawAction {

    final MonthlyCalendarFragment owner;

    MonthlyBackHandler(MonthlyCalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public final boolean onBeforeDraw() {
        owner.toggleCalendarView();
        return true;
    }
}
