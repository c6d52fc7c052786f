/*
 * Click handler for the alarm pop-up. It opens the main calendar screen, marked as coming from an
 * event, then stops the alarm and its playback and closes the pop-up.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.Event;

final class ClockPopClickListener implements View.OnClickListener {

    final ClockPopActivity activity;

    ClockPopClickListener(ClockPopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ZDCalendarActivity.class);
        // setFlags replaces any existing flags, leaving only FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY.
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("jumpFrom", Event.class.getName());
        activity.startActivity(intent);
        activity.alarmController.stop();
        activity.clockService.stopPlayback();
        activity.finish();
    }
}
