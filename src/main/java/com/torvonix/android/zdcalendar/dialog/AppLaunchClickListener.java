/*
 * Opens AppActivity from the fragment's app context when the view is clicked. It passes the
 * fragment's currently selected date as "startDate", a launch_app value of 0 and a false
 * "ForceStartZDCalendarActivity" flag.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.AppActivity;

final class AppLaunchClickListener implements View.OnClickListener {

    final MonthlyCalendarFragment owner;

    AppLaunchClickListener(MonthlyCalendarFragment monthlyCalendarFragment) {
        this.owner = monthlyCalendarFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent startIntent = new Intent(owner.appContext, AppActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, and appContext is used here.
        startIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT
                        | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        startIntent.putExtra("launch_app", 0);
        startIntent.putExtra("startDate", owner.getSelectedDate());
        startIntent.putExtra("ForceStartZDCalendarActivity", false);
        owner.appContext.startActivity(startIntent);
    }
}
