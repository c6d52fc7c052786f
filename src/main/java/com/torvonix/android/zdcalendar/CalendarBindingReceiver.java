/*
 * Copies a changed third-party account binding of a calendar into the calendar editor's state when
 * a broadcast reports it. It acts only when the broadcast carries a calendar with the same uid as
 * the one being edited, a platform code other than -1 and a true bindingChanged flag. The working
 * calendar and the original copy both get the same status and binding settings, so the two stay
 * equal on these fields.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.dialog.BirthdayImportFragment;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import java.util.HashSet;
import java.util.Set;

final class CalendarBindingReceiver extends BroadcastReceiver {

    final CalendarEditorActivity activity;

    CalendarBindingReceiver(CalendarEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ZCalendar result = (ZCalendar) intent.getParcelableExtra("calendar");
        // -1 is the default when the extra is missing, and the guard below treats it as no
        // platform.
        int platform = intent.getIntExtra("ThirdPlatform", -1);
        boolean bindingChanged = intent.getBooleanExtra("bindingChanged", false);

        if (result != null && TextUtils.equals(result.uid, activity.calendar.uid) &&
                platform != -1 && bindingChanged) {

            // Status is reset to 0 on both copies before refreshSettings runs.
            activity.calendar.status = 0;

            activity.originalCalendar.status = 0;

            activity.refreshSettings();

            // Platforms 0 and 1 each carry one uid setting under their own key, and platform 2
            // carries a set of uids. Any other code copies nothing.
            switch (platform) {
                case 0: {
                    String uidStr = (String) result.getSetting("renren_uid");
                    activity.calendar.putSetting("renren_uid", uidStr);
                    activity.originalCalendar.putSetting("renren_uid", uidStr);
                }
                break;
                case 1: {
                    String uidStr = (String) result.getSetting("facebook_uid");
                    activity.calendar.putSetting("facebook_uid", uidStr);
                    activity.originalCalendar.putSetting("facebook_uid", uidStr);
                }
                break;
                case 2: {
                    HashSet<String> uids = CalendarHelper.getBindUids(result);
                    CalendarHelper.setBindUids(activity.calendar, uids);
                    CalendarHelper.setBindUids(activity.originalCalendar, uids);
                    activity.boundUids = uids;
                    // The original gets its own copy of the set, so later changes to boundUids do
                    // not show up in originalBoundUids.
                    activity.originalBoundUids = (Set<String>) uids.clone();
                }
                break;
                default:
                    break;
            }

            // Only the two single-uid platforms refresh the import label, on the fragment held in
            // setting_container.
            if (platform == 1 || platform == 0) {
                ((BirthdayImportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.setting_container))
                        .updateImportLabel(platform);
            }
        }
    }
}
