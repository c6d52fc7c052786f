/*
 * On any broadcast, reloads the pager adapter's current date range. Through the callback, it then
 * refreshes the month, week and note views once the reload is done. Nothing happens before the
 * adapter exists.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DataRefreshReceiver extends BroadcastReceiver {

    final MonthlyCalendarFragment fragment;

    DataRefreshReceiver(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (fragment.calendarPagerAdapter != null) {
            fragment.calendarPagerAdapter.reload(
                fragment.calendarPagerAdapter.getRangeStart(),
                fragment.calendarPagerAdapter.getRangeEnd(), new RefreshDoneCallback(this));
        }
    }
}
