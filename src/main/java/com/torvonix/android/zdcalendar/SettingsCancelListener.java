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
        final SettingsActivity ac = activity;
        // Cancelling the dialog stops the update task unless it is absent or already finished.
        // cancel(true) may interrupt its running thread.
        if (ac.updateTask != null && ac.updateTask.getStatus() != AsyncTask.Status.FINISHED) {
            ac.updateTask.cancel(true);
        }
    }
}
