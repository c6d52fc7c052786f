/*
 * Cancels the clicked dialog, which also runs any cancel listener set on it; the parameter named
 * dialog shadows the GuideManager field.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final GuideManager dialog;

    CancelDialogListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
