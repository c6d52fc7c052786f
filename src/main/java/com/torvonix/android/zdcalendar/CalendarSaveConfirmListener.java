/*
 * Dialog button handler that saves the edited calendar by calling saveCalendar(true), for any
 * button it is attached to.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class CalendarSaveConfirmListener implements DialogInterface.OnClickListener {

    final CalendarEditorActivity activity;

    CalendarSaveConfirmListener(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.saveCalendar(true);
    }
}
