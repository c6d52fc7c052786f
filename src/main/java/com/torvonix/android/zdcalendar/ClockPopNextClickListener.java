/*
 * Steps the alarm popup through its events one per tap, showing each title in turn; once the list
 * is used up it stops the alarm and playback and closes the popup.
 */
package com.torvonix.android.zdcalendar;

import android.text.TextUtils;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.Event;

final class ClockPopNextClickListener implements View.OnClickListener {
    final ClockPopActivity host;

    ClockPopNextClickListener(ClockPopActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        if (host.eventIndex < host.events.size()) {
            // eventIndex is read and then advanced, so with three events taps show events 0, 1 and
            // 2, and the fourth tap takes the else branch.
            String title = ((Event) host.events.get(host.eventIndex++)).title;
            // A null or empty title falls back to the remind_event string.
            if (TextUtils.isEmpty(title)) {
                title = host.getResources().getString(R.string.remind_event);
            }
            host.contentView.setText(title);
        } else {
            host.alarmController.stop();
            host.clockService.stopPlayback();
            host.finish();
        }
    }
}
