/*
 * Stores a date from the interval screen's picker as the start or end date, depending on
 * selectingStart. It refuses any pick that would not leave the end after the start.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class IntervalDateCallback implements DatePickerDialog.OnDateSetListener {
    final DateIntervalFragment fragment;
    IntervalDateCallback(DateIntervalFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDateSet(LunarCalendar date, boolean lunar) {
        // The dialog closes first, so a refused pick also closes it, showing only a toast and
        // changing no date.
        fragment.datePicker.dismiss();

        if (fragment.selectingStart) {
            // A zero result from daysBetween is refused as well as a negative one.
            if (DateTimeUtils.daysBetween(date, fragment.endDate) <= 0) {
                String toastMsg = fragment.getString(R.string.error_start_latter_than_end);
                ViewUtils.showToast(fragment.getActivity(), toastMsg);
                return;
            }
            fragment.startDate = date;
        } else {
            if (DateTimeUtils.daysBetween(fragment.startDate, date) <= 0) {
                String toastMsg = fragment.getString(R.string.error_start_latter_than_end);
                ViewUtils.showToast(fragment.getActivity(), toastMsg);
                return;
            }
            fragment.endDate = date;
        }

        // lunarMode follows the picker only when the pick is accepted.
        fragment.lunarMode = lunar;
        fragment.updateDateText();
        fragment.calculateInterval();
    }
}
