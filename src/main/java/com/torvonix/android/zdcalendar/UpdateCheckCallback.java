/*
 * Receives the result of an update check started from settings. It first dismisses the given
 * dialog. If the activity is still alive, it displays the higher of the fetched and last-checked
 * version codes, and it opens the update dialog for status -2, 0 or 1.
 */
package com.torvonix.android.zdcalendar;

import android.app.Dialog;

import com.torvonix.android.common.update.UpdateInfo;
import com.torvonix.android.common.update.UpdateListener;

final class UpdateCheckCallback implements UpdateListener {

    final SettingsActivity activity;
    final Dialog dialog;
    final UpdateManager updateHandler;

    UpdateCheckCallback(SettingsActivity activity, Dialog dialog, UpdateManager handler) {
        this.activity = activity;
        this.dialog = dialog;
        this.updateHandler = handler;
    }

    @Override
    public final void onUpdateReset() {

    }

    @Override
    public final void onUpdateStatusChanged(UpdateInfo updateInfo) {
        dialog.dismiss();
        // The dialog is dismissed before this check, so it closes even when the activity is
        // finishing or destroyed and nothing else runs.
        if (activity.destroyed || activity.isFinishing()) {
            return;
        }
        final int lastVersion = UpdateManager.getLastCheckVersionCode(activity);
        final int versionCode = updateInfo.getVersionCode();
        // For example, a fetched 120 against a last check of 115 displays 120, while a fetched 0
        // displays 115.
        activity.updateVersionInfo(versionCode > lastVersion ? versionCode : lastVersion);
        switch (updateInfo.getStatus()) {
            case -2:
            case 0:
            case 1:
                updateHandler.showUpdateDialog(activity);
                break;
            default:
                break;
        }
    }
}
