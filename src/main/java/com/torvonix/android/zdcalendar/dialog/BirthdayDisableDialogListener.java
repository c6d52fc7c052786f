/*
 * Handles the decline button of the birthday guide dialog: it hides the guide, records it as shown
 * with the closing flag true, dismisses the clicked dialog and logs the close event.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class BirthdayDisableDialogListener implements DialogInterface.OnClickListener {
    final GuideManager dialog;

    BirthdayDisableDialogListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.hideGuide();
        this.dialog.markGuideShown("Birthday", true);
        dialog.dismiss();
        EventLogger.logKeyValue("多日历引导", "生日日历", "关闭");
    }
}
