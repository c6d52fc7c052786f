/*
 * Opens CalendarFragment's date picker, creating it on the first click and caching it in
 * owner.datePicker, so later clicks reuse the same dialog.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class DatePickerClickListener implements View.OnClickListener {
    DatePickerClickListener(CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if(owner.datePicker == null){
            DatePickerDialog.DatePickerOptions dateOptions =
                    new DatePickerDialog.DatePickerOptions();
            dateOptions.callback = new DatePickerResultListener2(this);
            dateOptions.minYear = 2010;
            dateOptions.maxYear = 2018;
            dateOptions.date = owner.selectedDate;
            dateOptions.lunar = owner.useLunar;
            dateOptions.title = owner.getString(R.string.set_date);
            owner.datePicker = new DatePickerDialog(owner.getActivity(), dateOptions);
        }
        // The dialog is set to the current date and mode on every open, because the options
        // captured at creation are not updated afterwards.
        owner.datePicker.show();
        owner.datePicker.setDate(owner.selectedDate, owner.useLunar);
    }

    final CalendarFragment owner;
}
