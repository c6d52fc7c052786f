/*
 * Deferred task that, when run, hides the cover layout of the activity held by the given listener.
 */
package com.torvonix.android.zdcalendar.template;

final class ZCalendarItemDelayedRunnable implements Runnable {

    final TemplateItemClickListener parent;

    ZCalendarItemDelayedRunnable(TemplateItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.coverLayout.hide();
    }

}
