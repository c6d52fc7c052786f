/*
 * Tries to save the event again by calling saveEvent on the editor, whichever dialog button was
 * pressed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class EventEditorRetryListener implements DialogInterface.OnClickListener {
    final EventEditorActivity host;

    EventEditorRetryListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        host.saveEvent();
    }
}
