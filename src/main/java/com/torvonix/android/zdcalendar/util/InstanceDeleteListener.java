/*
 * Confirm-dialog callback for deleting a calendar item. On confirm it removes just the instance
 * when its event type is 4, and otherwise deletes the whole clock through ClockEventHandler, then
 * closes the dialog; cancel only closes it.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.zdcalendar.dialog.ConfirmDialog;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdclock.model.Clock;

final class InstanceDeleteListener implements ConfirmDialog.Callback {
    final ClockEventHandler handler;
    final Instance instance;
    final Clock clock;
    final ConfirmDialog dialog;

    InstanceDeleteListener(final ClockEventHandler handler, final Instance instance,
                                  final Clock clock, final ConfirmDialog dialog) {
        this.handler = handler;
        this.instance = instance;
        this.clock = clock;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        // For any type other than 4, the instance is used only for this check, and the clock is
        // deleted instead.
        if (this.instance.event.type == 4) {
            ClockEventHandler.deleteInstance(this.handler, this.instance);
        } else {
            ClockEventHandler.deleteClock(this.handler, this.clock);
        }
        this.dialog.dismiss();
    }

    @Override
    public final void onCancel() {
        this.dialog.dismiss();
    }
}
