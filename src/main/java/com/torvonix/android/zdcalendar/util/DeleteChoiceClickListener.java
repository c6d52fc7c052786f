/*
 * Records the tapped row in the shared DeleteChoiceState and enables the OK button on the first
 * tap.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.DialogInterface;

final class DeleteChoiceClickListener implements DialogInterface.OnClickListener {

    final CalendarHelper.DeleteChoiceState state;

    DeleteChoiceClickListener(CalendarHelper.DeleteChoiceState state) {
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A negative index means no earlier tap. The button must already be stored, which
        // showDeleteCalendarDialog does right after show.
        if (state.selectedIndex < 0) {
            state.button.setEnabled(true);
        }
        state.selectedIndex = which;
    }
}
