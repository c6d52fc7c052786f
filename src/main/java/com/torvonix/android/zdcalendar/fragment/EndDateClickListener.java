/*
 * Opens the shared picker for the end date. selectingStart is cleared so the callback stores the
 * pick as endDate, and the picker starts on the current end date.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class EndDateClickListener implements android.view.View.OnClickListener {
    final DateIntervalFragment fragment;
    EndDateClickListener(DateIntervalFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.selectingStart = false;
        fragment.datePicker.setDate(fragment.endDate, fragment.lunarMode);
        fragment.datePicker.show();
    }

}
