/*
 * Starts the Google authorization flow from the guide and logs the enable event; unlike the other
 * guide listeners here, it neither hides the guide nor records it as shown.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.googleauth.GoogleAuthFlow;

final class EnableGoogleCalendarListener implements View.OnClickListener {
    final GuideManager dialog;

    EnableGoogleCalendarListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GoogleAuthFlow.authorize(dialog.context);
        EventLogger.logKeyValue("多日历引导", "谷歌日历", "启用");
    }
}
