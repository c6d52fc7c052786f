/*
 * Dialog button handler that only dismisses the dialog it belongs to, leaving the calendar editor
 * as it is.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {

    final CalendarEditorActivity activity;

    DialogDismissClickListener(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
