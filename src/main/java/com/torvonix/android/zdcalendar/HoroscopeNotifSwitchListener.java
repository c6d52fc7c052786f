/*
 * Handles the horoscope notification switch. Turning it on shows a toast and clears any pending
 * horoscope notification flag, while turning it off only shows a toast. In both cases the new
 * state is then saved and the activity refreshed.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;

import com.torvonix.android.zdcalendar.config.CalendarSettings;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdcalendar.view.SlipSwitchListener;

/** 星座运势通知开关 **/
final class HoroscopeNotifSwitchListener implements SlipSwitchListener {

    private final NotifSettingsActivity activity;
    
    HoroscopeNotifSwitchListener(NotifSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(SlipSwitch slipSwitch, boolean isSection) {
        Context context = activity;
        if (isSection) {
            ViewUtils.showToast(context, activity.getResources().getString(R.string.horoscope_notif_enabled));
            // The pending flag is cleared only when it is set, and only when the switch is
            // enabled.
            if (CalendarSettings.isHoroscopeNotifPending(context)) {
                CalendarSettings.clearHoroscopeNotifPending(context);
            }
        } else {
            ViewUtils.showToast(context, activity.getResources().getString(R.string.horoscope_notif_disabled));
        }

        // The state is saved after any pending flag is cleared.
        CalendarSettings.setHoroscopeNotifEnabled(context, isSection);
        // The refresh comes last, after the stored value has changed.
        activity.refreshSettings();
    }

}
