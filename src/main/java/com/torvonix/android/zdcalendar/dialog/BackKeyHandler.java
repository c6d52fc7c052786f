/*
 * Pre-draw callback that collapses the fragment's calendar view when it fires, then returns true.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.util.PreDrawCallback;

final class BackKeyHandler extends PreDrawCallback {
    final MonthlyCalendarFragment fragment;

    BackKeyHandler(MonthlyCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreDrawReady() {
        fragment.calendarView.collapse();
        return true;
    }
}
