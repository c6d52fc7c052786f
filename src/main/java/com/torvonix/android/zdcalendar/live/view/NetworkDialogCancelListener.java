/*
 * Forwards a cancel of the dialog, such as by the back button, to the listener's onCancel, and
 * does nothing when the listener is null.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.DialogInterface;

final class NetworkDialogCancelListener implements DialogInterface.OnCancelListener {
    final NetworkUnavailableDialog owner;
    final NetworkUnavailableDialog.NetworkDialogListener listener;

    NetworkDialogCancelListener(NetworkUnavailableDialog owner,
            NetworkUnavailableDialog.NetworkDialogListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
