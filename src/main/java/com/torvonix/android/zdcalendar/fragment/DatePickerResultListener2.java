/*
 * Stores the picked mode and date into the CalendarFragment reached through the click listener,
 * then closes the shared picker.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class DatePickerResultListener2 implements DatePickerDialog.OnDateSetListener {
    DatePickerResultListener2(DatePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(LunarCalendar date, boolean useLunar) {
        owner.owner.useLunar = useLunar;
        owner.owner.setSelectedDate(date);
        owner.owner.datePicker.dismiss();
    }

    final DatePickerClickListener owner;
}
