/*
 * Date picker callback that jumps the monthly fragment to the picked year and month, ignoring the
 * day. It then stores isSolar in dateDialogShown and closes the picker.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.fragment.DatePickerDialog;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

final class MonthlyDatePickCallback implements DatePickerDialog.OnDateSetListener {
    MonthlyDatePickCallback(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(LunarCalendar date, boolean isSolar) {
        // Calendar.MONTH is zero-based, so a January pick passes 0 to jumpToMonth.
        final int y = date.get(Calendar.YEAR), m = date.get(Calendar.MONTH);
        owner.jumpToMonth(y, m);
        owner.dateDialogShown = isSolar;
        owner.datePickerDialog.dismiss();
    }

    final MonthlyCalendarFragment owner;
}
