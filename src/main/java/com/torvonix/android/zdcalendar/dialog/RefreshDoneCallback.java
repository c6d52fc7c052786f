/*
 * Runs after a data reload finishes and reaches the fragment through its receiver. It refreshes
 * the month grid, the week view and the selected day's notes, in that order.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.model.DateRangeListener;

final class RefreshDoneCallback implements DateRangeListener.RefreshCallback {

    final DataRefreshReceiver owner;

    RefreshDoneCallback(DataRefreshReceiver frag) {
        owner = frag;
    }

    @Override
    public final void onRefreshDone() {
        owner.fragment.calendarView.refreshViews();
        owner.fragment.weekView.refresh();
        owner.fragment.refreshSelectedNotes();
    }
}
