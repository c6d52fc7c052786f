/*
 * Only dismisses the dialog, whichever button was pressed, and leaves the editor and its event
 * unchanged.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class EventEditorDismissListener implements DialogInterface.OnClickListener {
    final EventEditorActivity host;

    EventEditorDismissListener(EventEditorActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
