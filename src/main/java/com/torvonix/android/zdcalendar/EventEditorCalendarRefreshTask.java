/*
 * Runs after the item listener's delay and hides the editor's cover layout, reaching the editor
 * through host.host.
 */
package com.torvonix.android.zdcalendar;

final class EventEditorCalendarRefreshTask implements Runnable {
    final EventEditorCalendarItemListener host;

    EventEditorCalendarRefreshTask(EventEditorCalendarItemListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.host.coverLayout.hide();
    }
}
