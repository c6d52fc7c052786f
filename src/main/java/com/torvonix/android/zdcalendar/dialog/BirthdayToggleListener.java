/*
 * Decides what the birthday guide's button does. When guideShown is set, as
 * BirthdayDateSelectedListener does after a pick, it asks to save; otherwise it closes the guide
 * with the closing flag true and logs the close.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class BirthdayToggleListener implements View.OnClickListener {
    final GuideManager dialog;

    BirthdayToggleListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.guideShown) {
            dialog.showSaveBirthdayDialog();
        } else {
            dialog.hideGuide();
            dialog.markGuideShown("Birthday", true);
            EventLogger.logKeyValue("多日历引导", "生日日历", "关闭");
        }
    }
}
