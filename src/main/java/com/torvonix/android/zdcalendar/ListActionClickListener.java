/*
 * Handles the title bar and add buttons on the birthday list. Back closes the screen. The title
 * button and the add button both open the event editor for the list's calendar, with the date of
 * the tap.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.util.EventUtils;

import java.util.Date;

final class ListActionClickListener implements View.OnClickListener {

    final BirthdayEventListActivity activity;

    ListActionClickListener(BirthdayEventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            case R.id.topbarBackBtn:
                activity.finish();
                break;

            case R.id.title_right_btn:
            case R.id.add_event:
                EventUtils.openEventEditor(activity, activity.calendar, new Date());
                break;

            default:
                break;
        }
    }
}
