/*
 * Dialog button handler that finishes the calendar editor without saving, whichever button was
 * pressed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class CalendarExitClickListener implements DialogInterface.OnClickListener {

    final CalendarEditorActivity activity;

    CalendarExitClickListener(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
