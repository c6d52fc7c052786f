/*
 * Routes toolbar clicks by view id to the fragment. The buttons toggle between views, show or hide
 * the calendar selector cover, jump to today, open the sidebar through the event bus, or open the
 * date picker.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.events.EventBus;
import com.torvonix.android.zdcalendar.events.SidebarOpenEvent;

final class ToolbarClickListener implements View.OnClickListener {

    final MonthlyCalendarFragment fragment;

    ToolbarClickListener(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.topbarBackBtn:
            fragment.toggleCalendarView();
            break;
        case R.id.title_middle_layout:
            // The title works as a toggle: a showing cover is hidden, otherwise the calendar
            // selector is shown.
            if (fragment.isCoverShown()) {
                fragment.hideCover();
            } else {
                fragment.showCalendarSelector();
            }
            break;
        // Both back-to-today buttons make the same jump and differ only in the boolean passed to
        // stats.
        case R.id.week_back_to_today:
            fragment.jumpToToday();
            StatsReporter.reportDefaultViewMode("回到今天", true);
            break;
        case R.id.open_sidebar:
            StatsReporter.reportDefaultViewMode("进入抽屉", false);
            // The sidebar is not opened here directly. An event carrying this button's id is
            // posted for bus listeners to handle.
            EventBus.getInstance().post(new SidebarOpenEvent(v.getId()));
            break;
        case R.id.jump_to_date:
            fragment.showDatePicker();
            StatsReporter.reportDefaultViewMode("日期选择", false);
            break;
        case R.id.month_back_to_today:
            fragment.jumpToToday();
            StatsReporter.reportDefaultViewMode("回到今天", false);
        }
    }
}
