/*
 * Click handler that closes the festival popup and then opens the fragment's date picker.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class MonthlyDismissClickListener implements View.OnClickListener {
    MonthlyDismissClickListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.festivalPopup.dismiss();
        owner.showDatePicker();
    }

    final MonthlyCalendarFragment owner;
}
