package com.torvonix.android.zdcalendar.view;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.AppActivity;

/**
 * A tap on the almanac note opens the almanac page at the day shown.
 */
final class AlmanacClickListener implements View.OnClickListener {
    final InfoNoteGroup group;

    AlmanacClickListener(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(group.getContext(), AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launch_app", 0);
        intent.putExtra("startDate", group.currentDay.date);
        intent.putExtra("ForceStartZDCalendarActivity", false);
        group.getContext().startActivity(intent);
        group.reportToolClick();
    }
}
