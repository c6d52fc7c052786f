/*
 * When the dialog it is attached to is cancelled, interrupts activity.updateTask if one exists and
 * has not finished. A missing or finished task is left alone.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class SettingsCancelListener implements DialogInterface.OnCancelListener {

    final SettingsActivity activity;

    SettingsCancelListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.updateTask != null && activity.updateTask.getStatus() != AsyncTask.Status.FINISHED) {
            activity.updateTask.cancel(true);
        }
    }
}
