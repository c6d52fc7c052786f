/*
 * Opens the shared picker for the start date. selectingStart is set so the callback stores the
 * pick as startDate, and the picker starts on the current start date.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class StartDateClickListener implements android.view.View.OnClickListener {
    final DateIntervalFragment fragment;
    StartDateClickListener(DateIntervalFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.selectingStart = true;
        fragment.datePicker.setDate(fragment.startDate, fragment.lunarMode);
        fragment.datePicker.show();
    }

}
