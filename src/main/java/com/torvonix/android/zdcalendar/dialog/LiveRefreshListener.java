/*
 * Live-view refresh callback that forwards each refresh to the fragment by calling access$4600
 * with the argument 1.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.live.view.LiveRefreshCallback;

final class LiveRefreshListener implements LiveRefreshCallback {
    final MonthlyCalendarFragment fragment;

    LiveRefreshListener(MonthlyCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        MonthlyCalendarFragment.access$4600(fragment, 1);
    }
}
