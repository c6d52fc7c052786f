/*
 * Shows the owner's dialog on any incoming message, ignoring its code and data, on the looper this
 * handler was created on.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.os.Handler;
import android.os.Message;

final class DialogMessageHandler extends Handler {
    final NetworkUnavailableDialog owner;

    DialogMessageHandler(NetworkUnavailableDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        owner.dialog.show();
    }
}
