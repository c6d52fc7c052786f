/*
 * Deferred task that, when run, hides the cover layout of the activity held by the given item
 * click listener.
 */
package com.torvonix.android.zdcalendar.template;

final class MCalendarItemDelayedRunnable implements Runnable {

    final MCalendarItemClickListener parent;

    MCalendarItemDelayedRunnable(MCalendarItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.coverLayout.hide();
    }

}
