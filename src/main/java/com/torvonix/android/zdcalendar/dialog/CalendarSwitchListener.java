/*
 * Writes a switch's new checked state into one of three display flags on the owner's calendar,
 * chosen by the switch's view id, and logs an analytics key for that flag when the calendar id is
 * 1.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class CalendarSwitchListener implements SlipSwitch.OnCheckedChangeListener {
    final CalendarEditorFragment owner;

    CalendarSwitchListener(CalendarEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(SlipSwitch slipSwitch, boolean checked) {
        // Only changes to the default calendar are logged
        final boolean logEnable = owner.calendar.id == 1;
        // The soft keyboard is hidden for every switch, even one whose id matches none of the
        // cases below.
        CalendarUtils.hideSoftKeyboard(owner.getActivity(), slipSwitch);
        // Any other id falls through untouched, so no flag is written and nothing is logged.
        switch (slipSwitch.getId()) {
            case R.id.lunar_check_box:
                owner.calendar.showLunar = checked;
                if (logEnable) {
                    EventLogger.logKeyValue("默认日历行为分布", "日历设置", "显示农历");
                }
                break;
            case R.id.festival_check_box:
                owner.calendar.showFestival = checked;
                if (logEnable) {
                    EventLogger.logKeyValue("默认日历行为分布", "日历设置", "节日开关");
                }
                break;
            case R.id.workday_check_box:
                owner.calendar.showWorkday = checked;
                if (logEnable) {
                    EventLogger.logKeyValue("默认日历行为分布", "日历设置", "补班放假");
                }
                break;
        }

    }
}
