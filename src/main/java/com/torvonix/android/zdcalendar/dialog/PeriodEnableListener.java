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
        // GuideManager.onPeriodEnable does the enabling. This click only adds the analytics event.
        GuideManager.onPeriodEnable(dialog);
        EventLogger.logKeyValue("多日历引导", "生理周期", "启用");
    }
}
