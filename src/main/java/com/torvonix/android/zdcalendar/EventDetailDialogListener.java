package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

/**
 * Every dialog button, whatever "which" is, deletes the host's event.
 */
final class EventDetailDialogListener implements DialogInterface.OnClickListener {
    final EventDetailActivity host;

    EventDetailDialogListener(EventDetailActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.deleteEvent();
    }
}
