/*
 * Handles the finish button of FriendListActivity. With nothing selected it shows a toast.
 * Otherwise it loads the calendar's existing events for the chosen platform into eventsByContact
 * and marks the platform and calendar pair as handled. It then saves the selection with
 * SaveFriendsBirthdayTask and closes the screen. eventsByContact must be filled before the save
 * because buildEvent looks up matching events in it. When the intent's openEventList extra is true
 * or absent, it also jumps to the nearest birthday and opens the birthday event list.
 */
package com.torvonix.friends;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torvonix.android.zdcalendar.BirthdayEventListActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import java.util.HashMap;

final class FinishClickListener implements View.OnClickListener {
    final FriendListActivity activity;

    FinishClickListener(FriendListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (!activity.hasSelection) {
            Toast.makeText(activity, R.string.at_least_choose_one, Toast.LENGTH_SHORT).show();
        } else {
            boolean isOpenEventList = true;
            String platform;
            // Platform 1 maps to the Facebook origin, 3 to contacts (which also binds the calendar
            // to that platform), and any other value to the Renren origin.
            switch (activity.thirdPlatform) {
                case 1:
                    platform = "com.facebook";
                    break;
                case 3:
                    platform = "contacts";
                    // 绑定第三方账号生日日历信息
                    CalendarHelper.bindThirdPlatformUid(activity, activity.calendar,
                            3, activity.calendar.uid);
                    break;
                default:
                    platform = "com.renren";
                    break;
            }

            activity.eventsByContact = DataProviders.getEventDao(activity).getEventsByOrigin(activity.calendar.uid, platform);
            if (FriendListActivity.handledKeys == null) {
                FriendListActivity.handledKeys = new HashMap<String, Boolean>();
            }

            // The key is the platform package followed by the calendar uid: "contacts" and uid
            // "abc" give "contactsabc".
            FriendListActivity.handledKeys.put(activity.platformPackage + activity.calendar.uid, true);
            Intent intent = activity.getIntent();
            if (intent != null) {
                isOpenEventList = intent.getBooleanExtra("openEventList", true);
            }

            // When the event list is not opened no nearest birthday is computed, and -1 is passed
            // instead.
            int index = isOpenEventList ? activity.jumpToNearestBirthday() : -1;

            SaveFriendsBirthdayTask task = new SaveFriendsBirthdayTask(activity, isOpenEventList, index);
            task.execute();
            activity.finish();

            if (isOpenEventList) {
                activity.startActivity(BirthdayEventListActivity.createIntent(activity, activity.calendar));
            }
        }
    }
}
