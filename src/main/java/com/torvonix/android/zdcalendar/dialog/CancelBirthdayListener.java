/*
 * Cancels the dialog whose button was clicked; the parameter named dialog shadows the GuideManager
 * field, so the call acts on the clicked dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class CancelBirthdayListener implements DialogInterface.OnClickListener {
    final GuideManager dialog;

    CancelBirthdayListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
