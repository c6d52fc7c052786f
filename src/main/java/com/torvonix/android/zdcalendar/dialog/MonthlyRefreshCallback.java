/*
 * Redraws the month view, the week view and the selected notes when the date range's data changes.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;

import com.torvonix.android.calendartable.model.DateRangeListener;

final class MonthlyRefreshCallback implements DateRangeListener.RangeCallback {
    MonthlyRefreshCallback(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRangeChanged() {
        final Activity activity = owner.getActivity();
        // Nothing is refreshed once the fragment has no activity or its activity is finishing.
        if (activity == null || activity.isFinishing()) return;

        owner.calendarView.refreshViews();
        owner.weekView.refresh();

        owner.refreshSelectedNotes();
    }

    final MonthlyCalendarFragment owner;
}
