package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.event.model.MCalendar;

/**
 * Toggles the tapped calendar row (its tag is the MCalendar) in the selection and shows or hides
 * its check mark.
 */
final class CalendarEntryClickListener implements View.OnClickListener {

    final CalendarSelectionActivity activity;

    CalendarEntryClickListener(CalendarSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MCalendar calendar = (MCalendar) v.getTag();
        boolean selected = !activity.selectedIds.remove(calendar.id);
        if (selected) {
            activity.selectedIds.add(calendar.id);
        }
        CalendarSelectionActivity.setCheckedVisible(v, selected);
    }
}
