/*
 * Sets the first day of the week from a two-item dialog. Item 0 gives Calendar.MONDAY and any
 * other item gives Calendar.SUNDAY. The activity is notified and updates its display before the
 * value is saved to GlobalPrefs, and then the dialog is dismissed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.Calendar;

final class SettingsOptionListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    SettingsOptionListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int day;
        switch (which) {
            case 0:
                day = Calendar.MONDAY;
                break;

            default:
                day = Calendar.SUNDAY;
                break;
        }
        activity.onSettingChanged();
        activity.updateFirstDayOfWeek(day);
        GlobalPrefs.setFirstDayOfWeek(activity, day);

        dialog.dismiss();
    }
}
