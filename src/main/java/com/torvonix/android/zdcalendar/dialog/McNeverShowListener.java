/*
 * Declines the MC guide: it records the guide as shown with the flag true, hides it, dismisses the
 * clicked dialog and logs the close event, without saving the MC calendar.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class McNeverShowListener implements DialogInterface.OnClickListener {
    final GuideManager dialog;

    McNeverShowListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.markGuideShown("MC", true);
        this.dialog.hideGuide();
        dialog.dismiss();
        EventLogger.logKeyValue("多日历引导", "生理周期", "关闭");
    }
}
