/*
 * Handles the event list's top-bar back button and its back-to-today button, logging each one
 * through EventLogger under the same first key. Any other view id is ignored.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class EventListClickListener implements View.OnClickListener {
    final EventListActivity host;

    EventListClickListener(EventListActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbarBackBtn:
                EventLogger.logKeyValue("\u9ed8\u8ba4\u65e5\u5386\u884c\u4e3a\u5206\u5e03",
                        "\u5217\u8868\u89c6\u56fe", "\u53bb\u6708\u89c6\u56fe");
                // finish comes after the log call, so the action is recorded before the activity
                // closes.
                host.finish();
                break;
            case R.id.back_to_today:
                // Back-to-today scrolls to today before logging. The back button logs first and
                // then finishes.
                host.scrollToToday();
                EventLogger.logKeyValue("\u9ed8\u8ba4\u65e5\u5386\u884c\u4e3a\u5206\u5e03",
                        "\u5217\u8868\u89c6\u56fe", "\u56de\u5230\u4eca\u5929");
                break;
        }
    }
}
