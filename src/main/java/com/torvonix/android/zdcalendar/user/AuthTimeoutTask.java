/*
 * Timer callback that stops the manager's SMS listening when it fires, ending the wait for a code.
 */
package com.torvonix.android.zdcalendar.user;

import java.util.TimerTask;

final class AuthTimeoutTask extends TimerTask {
    final SmsAuthManager manager;

    AuthTimeoutTask(SmsAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.stopSmsListening();
    }
}
