package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

/**
 * Every dialog button, whatever "which" is, calls access$1800 on the host.
 */
final class EventDetailDialogListener implements DialogInterface.OnClickListener {
    final EventDetailActivity host;

    EventDetailDialogListener(EventDetailActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EventDetailActivity.access$1800(host);
    }
}
