/*
 * Posted by CalendarItemClickListener with a 300 ms delay; when run, it hides the editor's
 * calendar panel.
 */
package com.torvonix.android.zdcalendar;

final class DelayedRefreshRunnable implements Runnable {
    final CalendarItemClickListener listener;

    DelayedRefreshRunnable(CalendarItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.calendarPanel.hide();
    }
}
