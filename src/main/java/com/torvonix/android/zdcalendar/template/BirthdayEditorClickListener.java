/*
 * Routes clicks on the birthday editor's rows to the matching action by view id: opening a
 * numbered panel in the activity, showing the photo or gender dialog, launching the contact
 * picker, or expanding all fields. Ids not listed fall to the default branch and are ignored.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.SelectContactsActivity;

final class BirthdayEditorClickListener implements View.OnClickListener {

    final BirthdayEventEditorActivity activity;

    BirthdayEditorClickListener(BirthdayEventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.name:
            // The name row uses the two-argument showPanel with false, unlike the other panel
            // rows.
            activity.showPanel(8, false);
            break;

        case R.id.icon_layout:
            BirthdayEventEditorActivity.showPhotoOptions(activity);
            break;

        case R.id.birthday_layout:
            activity.showPanel(6);
            break;

        case R.id.sex_layout:
            BirthdayEventEditorActivity.showGenderDialog(activity);
            break;

        case R.id.alarm_time_layout:
            activity.showPanel(4);
            break;

        case R.id.pre_time_layout:
            activity.showPanel(2);
            break;

        case R.id.select_phone:
            // Starts SelectContactsActivity with request code 100, so the activity's result
            // handling can tell the returned contact apart; any open panel is closed right after
            // the launch.
            Intent intent = new Intent();
            intent.setClass(activity, SelectContactsActivity.class);
            activity.startActivityForResult(intent, 100);
            activity.closePanel();
            break;

        case R.id.show_all_layout:
            activity.showAllFields();
            break;

        default:
            break;
        }
    }

}
