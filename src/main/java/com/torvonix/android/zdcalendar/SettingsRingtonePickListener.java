/*
 * Saves a newly picked notification ringtone. Only request code 0 is acted on, and only a non-null
 * URI is stored in GlobalPrefs and then reflected by the activity.
 */
package com.torvonix.android.zdcalendar;

import android.net.Uri;

import com.torvonix.android.zdcalendar.dialog.RingtonePickerHelper;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class SettingsRingtonePickListener implements RingtonePickerHelper.RingtoneSelectListener {

    final SettingsActivity activity;

    SettingsRingtonePickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRingtoneSelected(int requestCode, Uri ringtoneUri) {
        switch (requestCode) {
            case 0:
                // A null URI changes nothing, so the earlier ringtone stays saved and displayed.
                if (ringtoneUri != null) {
                    GlobalPrefs.setNotifRingtone(activity, ringtoneUri);
                    activity.updateRingtoneState();
                }
                break;

            default:
                break;
        }
    }
}
