/*
 * Logs an analytics event for each alarm reported by the clock update check.
 */
package com.torvonix.android.zdcalendar.live.util;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdclock.logic.AlarmFilter;
import com.torvonix.android.zdclock.model.Clock;

final class TipsCallback implements AlarmFilter.Listener {
    final UpdateTipsTask task;

    TipsCallback(UpdateTipsTask task) {
        this.task = task;
    }

    @Override
    public final void onAlarm(Clock alarm) {
        String[] parts = LiveUtils.findTagParts(alarm, 100);
        if (parts != null) {
            // Needs at least two parts; for example, parts a and b give a_b_ followed by the
            // alarm's toString.
            String text = parts[0] + "_" + parts[1] + "_" + alarm.toString();
            EventLogger.logKeyValue("\u66f4\u65b0\u95f9\u949f\u5f39\u6846", "\u66f4\u65b0\u95f9\u949f",
                    "\u9891\u9053id_\u8282\u70b9_\u95f9\u949f:" + text);
        }
    }
}
