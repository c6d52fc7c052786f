/*
 * Calls the activity's deleteEvent when any button of the dialog is pressed, whatever its index.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.DialogInterface;

final class DetailDialogListener implements DialogInterface.OnClickListener {
    final DefaultDetailActivity activity;

    DetailDialogListener(DefaultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.deleteEvent();
    }
}
