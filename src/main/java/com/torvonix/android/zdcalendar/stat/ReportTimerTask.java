/*
 * Timer body run by StatScheduler: it starts a stats upload through the shared uploader, then lets
 * EventLogger log liveness if due.
 */
package com.torvonix.android.zdcalendar.stat;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

import java.util.TimerTask;

final class ReportTimerTask extends TimerTask {
    @Override
    public final void run() {
        // Reads the static that StatScheduler.schedule sets before it creates the timer.
        StatScheduler.uploader.upload();
        EventLogger.logLivenessIfDue();
    }
}
