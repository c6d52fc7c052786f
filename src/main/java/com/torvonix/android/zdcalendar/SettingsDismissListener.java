/*
 * Runs on every dismissal of the dialog, including cancellation, and asks SettingsActivity to
 * refresh its splash configuration state.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class SettingsDismissListener implements DialogInterface.OnDismissListener {

    final SettingsActivity activity;

    SettingsDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.updateSplashConfigState();
    }
}
