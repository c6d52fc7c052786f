/*
 * Forwards each data change from a ClockListView to the fragment as a visibility event with code
 * 1.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.live.view.ClockListView;

final class MonthlyPageSwitchListener implements ClockListView.DataChangedListener {

    final MonthlyCalendarFragment owner;

    MonthlyPageSwitchListener(MonthlyCalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public final void onDataChanged() {
        owner.postVisibilityEvent(1);
    }
}
