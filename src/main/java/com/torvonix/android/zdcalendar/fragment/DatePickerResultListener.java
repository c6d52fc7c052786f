/*
 * Applies a date chosen in the picker to the converter fragment: it stores the date, redraws the
 * date and result text, then closes the picker.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class DatePickerResultListener implements DatePickerDialog.OnDateSetListener {
    final LunarSolarConvertFragment fragment;

    DatePickerResultListener(LunarSolarConvertFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onDateSet(LunarCalendar date, boolean lunar) {
        fragment.date = date;
        fragment.updateDateText();
        fragment.updateResult();
        fragment.datePickerDialog.dismiss();
    }
}
