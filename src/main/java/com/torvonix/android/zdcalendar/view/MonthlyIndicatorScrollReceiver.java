package com.torvonix.android.zdcalendar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MonthlyIndicatorScrollReceiver extends BroadcastReceiver {

    final MonthlyCalendarIndicator indicator;

    MonthlyIndicatorScrollReceiver(MonthlyCalendarIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * Ignores the intent. It re-shows selectedIndex only when the scroller is finished and
     * animator is null or not running.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (indicator.scroller.isFinished() &&
                (indicator.animator == null || !indicator.animator.isRunning())) {
            indicator.showPosition(indicator.selectedIndex);
        }
    }
}
