/*
 * Closes the Google Calendar guide without enabling it: it hides the guide, records it as shown
 * with the closing flag true, and logs the close event.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class DisableGoogleCalendarListener implements View.OnClickListener {
    final GuideManager dialog;

    DisableGoogleCalendarListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideGuide();
        dialog.markGuideShown("GoogleCalendar", true);
        EventLogger.logKeyValue("多日历引导", "谷歌日历", "关闭");
    }
}
