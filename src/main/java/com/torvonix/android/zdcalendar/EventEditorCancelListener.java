package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.DialogInterface;

final class EventEditorCancelListener implements DialogInterface.OnClickListener {
    final EventEditorActivity host;

    EventEditorCancelListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // RESULT_CANCELED is set with the original intent before the editor closes.
        host.setResult(Activity.RESULT_CANCELED, host.getIntent());
        host.finishEditing(true);
    }
}
