package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class PeriodEnableListener implements View.OnClickListener {
    final GuideManager dialog;

    PeriodEnableListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // showMcConfigure does the enabling. This click only adds the analytics event.
        dialog.showMcConfigure();
        EventLogger.logKeyValue("多日历引导", "生理周期", "启用");
    }
}
