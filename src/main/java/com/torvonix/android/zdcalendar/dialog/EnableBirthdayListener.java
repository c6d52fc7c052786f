/*
 * Enables the birthday calendar from the guide: it hides the guide, records it as shown with the
 * flag false, then opens the friend list for the calendar that enableBirthdayCalendar returns.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class EnableBirthdayListener implements View.OnClickListener {
    final GuideManager dialog;

    EnableBirthdayListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideGuide();
        dialog.markGuideShown("Birthday", false);

        ZCalendar calendar = dialog.enableBirthdayCalendar();
        BirthdayImportFragment.startFriendList(dialog.context, calendar, 3, true);
        EventLogger.logKeyValue("多日历引导", "生日日历", "启用");
    }
}
