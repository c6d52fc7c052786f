package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.events.EventBus;
import com.torvonix.android.zdcalendar.events.SidebarOpenEvent;

/**
 * Handles the toolbar buttons. Ids not listed here are ignored.
 */
final class ToolbarClickListener implements View.OnClickListener {

    final MonthlyCalendarFragment fragment;

    ToolbarClickListener(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.topbarBackBtn:
            fragment.toggleWeekMonth();
            break;
        // Toggles the cover: closes it if the sidebar is shown, otherwise opens it.
        case R.id.title_middle_layout:
            if (fragment.isSidebarShown()) {
                fragment.closeCover();
            } else {
                MonthlyCalendarFragment.showCover(fragment);
            }
            break;
        case R.id.week_back_to_today:
            MonthlyCalendarFragment.backToToday(fragment);
            // The week and month "today" buttons do the same thing but report different boolean
            // values.
            StatsReporter.reportDefaultViewMode("回到今天", true);
            break;
        case R.id.open_sidebar:
            StatsReporter.reportDefaultViewMode("进入抽屉", false);
            EventBus.getInstance().post(new SidebarOpenEvent(v.getId()));
            break;
        case R.id.jump_to_date:
            MonthlyCalendarFragment.showDatePicker(fragment);
            StatsReporter.reportDefaultViewMode("日期选择", false);
            break;
        case R.id.month_back_to_today:
            MonthlyCalendarFragment.backToToday(fragment);
            StatsReporter.reportDefaultViewMode("回到今天", false);
        }
    }
}
