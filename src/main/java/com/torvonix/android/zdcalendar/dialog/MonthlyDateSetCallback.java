/*
 * Jumps the fragment to a date once the range callback fires. The target date is captured at
 * construction, so it cannot change between scheduling the callback and running it.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.model.DateRangeListener;
import com.torvonix.android.calendartable.util.SimpleDate;

final class MonthlyDateSetCallback implements DateRangeListener.RangeCallback {

    final MonthlyCalendarFragment owner;
    final SimpleDate targetDate;

    MonthlyDateSetCallback(MonthlyCalendarFragment calendarFragment, SimpleDate simpleDate) {
        this.owner = calendarFragment;
        this.targetDate = simpleDate;
    }

    @Override
    public final void onRangeChanged() {
        owner.jumpToDate(targetDate);
    }
}
