/*
 * Runnable posted after a recurrence row is clicked; it reports the panel's current setting
 * through notifyResult.
 */
package com.torvonix.android.zdcalendar.dialog;

final class RecurrenceDismissTask implements Runnable {

    final RecurrenceItemClickListener owner;

    RecurrenceDismissTask(RecurrenceItemClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        owner.panel.notifyResult();
    }
}
