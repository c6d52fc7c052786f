/*
 * Dialog button handler that deletes the shown event through deleteEvent, for any button it is
 * attached to.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class DetailDeleteConfirmListener implements DialogInterface.OnClickListener {

    final BirthdayEventDetailActivity activity;

    DetailDeleteConfirmListener(BirthdayEventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteEvent();
    }
}
