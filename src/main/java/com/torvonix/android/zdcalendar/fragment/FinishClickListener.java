/*
 * Reports the dialog's current wheel date and mode to its callback when finish is pressed; with no
 * callback the press does nothing.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

import com.torvonix.common.screen.LunarCalendar;

final class FinishClickListener implements View.OnClickListener {
    final DatePickerDialog owner;

    FinishClickListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onDateSet(new LunarCalendar(owner.getSelectedDate().getTime()), owner.lunar);
        }
    }
}
