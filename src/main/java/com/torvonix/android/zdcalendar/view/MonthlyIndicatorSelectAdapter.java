package com.torvonix.android.zdcalendar.view;

import com.c.a.a_2;
import com.c.a.b_2;
import com.c.a.k;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class MonthlyIndicatorSelectAdapter extends b_2 {

    final MonthlyCalendarIndicator indicator;
    final int position;
    final boolean notifyOnSelect;

    MonthlyIndicatorSelectAdapter(MonthlyCalendarIndicator indicator, int position) {
        this.indicator = indicator;
        this.position = position;
        // This constructor always sets notifyOnSelect to true.
        this.notifyOnSelect = true;
    }

    /**
     * The animation must be a k. Selection fires only when e() equals position exactly; any other
     * value does nothing.
     */
    @Override
    public void a(a_2 animation) {
        k move = (k) animation;
        float value = (Float) move.e();
        if (value == position) {
            indicator.showPosition(position);
            if (notifyOnSelect && indicator.listener != null) {
                indicator.listener.onCalendarSelected((ZCalendar) indicator.calendars.get(position));
            }
        }
    }
}
