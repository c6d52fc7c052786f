/*
 * Dialog-button form of McDismissClickListener: it saves the MC calendar, records the guide as
 * shown with the flag false, hides the guide, then dismisses the clicked dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

final class McDismissDialogListener implements DialogInterface.OnClickListener {
    final GuideManager dialog;

    McDismissDialogListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.saveMcCalendar();
        this.dialog.markGuideShown("MC", false);
        this.dialog.hideGuide();
        dialog.dismiss();
    }
}
