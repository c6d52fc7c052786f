/*
 * Receives dates from AuspiciousDayFragment's picker, checks the new range against the other end,
 * stores the date if valid, then refreshes the labels and results and closes the dialog.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class AuspiciousStartDateListener implements DatePickerDialog.OnDateSetListener{
    AuspiciousStartDateListener(AuspiciousDayFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(LunarCalendar date, boolean useLunar_) {
        // Thanks to short-circuiting, only the check for the end being edited runs; a rejected
        // date is discarded after isRangeValid's toast, but the mode change, refresh and dismiss
        // below still happen.
        if (owner.isStartDate && owner.isRangeValid(date, owner.endDate))
            owner.startDate = date;
        else if (!owner.isStartDate && owner.isRangeValid(owner.startDate, date))
            owner.endDate = date;
        owner.useLunar = useLunar_;
        owner.updateDateText();
        owner.updateResultList();
        owner.datePicker.dismiss();
    }

    final AuspiciousDayFragment owner;
}
