/*
 * Runnable posted after a reminder-time row is clicked; it reports the panel's current setting
 * through notifyResult.
 */
package com.torvonix.android.zdcalendar.dialog;

final class PreTimeDismissTask implements Runnable {

    final PreTimeItemClickListener owner;

    PreTimeDismissTask(PreTimeItemClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        owner.panel.notifyResult();
    }
}
