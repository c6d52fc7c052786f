/*
 * Stores a picked date as the base date along with its lunar flag, redraws the base-date label and
 * closes the picker; the result waits for the next query.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class PickDateCallback implements DatePickerDialog.OnDateSetListener {
    final PickDateClickListener parent;
    PickDateCallback(PickDateClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(LunarCalendar date, boolean lunar) {
        parent.fragment.baseDate = date;
        parent.fragment.lunarMode = lunar;
        parent.fragment.updateDateText();
        parent.fragment.datePicker.dismiss();
    }
}
