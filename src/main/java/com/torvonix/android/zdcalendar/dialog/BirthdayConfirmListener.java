/*
 * Handles the positive button of the birthday guide dialog: it saves any pending birthday event,
 * then closes the guide and turns the birthday calendar on.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;

final class BirthdayConfirmListener implements DialogInterface.OnClickListener {
    final GuideManager dialog;

    BirthdayConfirmListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no birthdayEvent (for example, no date picked yet), nothing is written, but the
        // guide is still closed and the calendar is still enabled.
        if (this.dialog.birthdayEvent != null) {
            DataProviders.getEventDao(this.dialog.context).onEventChanged(this.dialog.birthdayEvent);
        }
        this.dialog.hideGuide();
        this.dialog.markGuideShown("Birthday", false);
        this.dialog.enableBirthdayCalendar();
        EventLogger.logKeyValue("多日历引导", "生日日历", "启用");
    }
}
