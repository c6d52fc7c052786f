/*
 * Confirm-dialog callback for deleting a clock: confirming passes the clock and its removeAll flag
 * to ClockEventHandler.finishClock and then closes the dialog, while cancelling only closes it.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.zdcalendar.dialog.ConfirmDialog;
import com.torvonix.android.zdclock.model.Clock;

final class ClockDeleteListener implements ConfirmDialog.Callback {
    final ClockEventHandler handler;
    final ConfirmDialog dialog;
    final Clock clock;
    final boolean removeAll;

    ClockDeleteListener(final ClockEventHandler handler, final ConfirmDialog dialog,
                        final Clock clock, final boolean removeAll) {
        this.handler = handler;
        this.dialog = dialog;
        this.clock = clock;
        this.removeAll = removeAll;
    }

    @Override
    public final void onConfirm() {
        // The dialog is dismissed only after finishClock returns, so an exception there leaves it
        // open.
        ClockEventHandler.finishClock(this.handler, this.clock, this.removeAll);
        this.dialog.dismiss();
    }

    @Override
    public final void onCancel() {
        this.dialog.dismiss();
    }
}
