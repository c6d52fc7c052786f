/*
 * Click handler whose only action is to call loadNextId on the monthly fragment.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class MonthlyTodayClickListener implements View.OnClickListener {
    MonthlyTodayClickListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.loadNextId();
    }

    final MonthlyCalendarFragment owner;
}
