/*
 * Turns the weekly status notification on or off from a settings dialog. Item 0 enables it and any
 * other item disables it. The activity's state is updated first, then the choice is saved to
 * GlobalPrefs, the week notification is shown or cancelled, and the dialog is dismissed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class NotificationToggleListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    NotificationToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean enabled;
        switch (which) {
            case 0:
                enabled = true;
                break;

            default:
                enabled = false;
                break;
        }
        activity.updateNotifState(enabled);

        GlobalPrefs.setEventStatusNotifEnabled(activity, enabled);
        final StatusNotifManager notifManager = StatusNotifManager.getInstance();
        GlobalPrefs.setEventStatusNotifEnabled(activity, enabled);
        // Showing the notification goes through the manager instance, while cancelling uses the
        // static method.
        if (enabled) {
            notifManager.showWeekNotification(activity);
        } else {
            StatusNotifManager.cancelWeekNotification(activity);
        }

        dialog.dismiss();
    }
}
