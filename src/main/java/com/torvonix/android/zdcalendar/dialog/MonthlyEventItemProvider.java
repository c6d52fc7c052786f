package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class MonthlyEventItemProvider implements MonthlyCalendarFragment.CalendarPageListener {

    final MonthlyCalendarFragment owner;

    MonthlyEventItemProvider(MonthlyCalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public final void updateFooterVisibility(int which) {
        // A null list or an out-of-range index leaves the button visibility unchanged.
        if (owner.calendarList != null && which < owner.calendarList.size()) {
            ZCalendar calendar = owner.calendarList.get(which);
            // The add button shows only when getSubscriptionKey gives null and the uid matches neither of
            // the two fixed ids.
            if (MonthlyCalendarFragment.getSubscriptionKey(calendar) == null && !"000000000000000000000000000000c07".equals(calendar.uid) && !"000000000000000000000000000000c08".equals(calendar.uid)) {
                owner.addEventButton.setVisibility(View.VISIBLE);
            } else {
                owner.addEventButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final ZCalendar getCalendar(int position) {
        // Returns null instead of throwing when the list is null or position is past its end.
        return owner.calendarList != null && position < owner.calendarList.size() ? owner.calendarList.get(position) : null;
    }
}
