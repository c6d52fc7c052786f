/*
 * A click anywhere on one of three setting rows toggles the matching calendar display flag and
 * then moves that row's switch to the new value with animation. The view id picks the row, and an
 * analytics key is logged only when the calendar id is 1. Unlike the switch listener, this one
 * flips the calendar field itself and then pushes the result to the switch.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class LayoutClickListener implements View.OnClickListener {
    final CalendarEditorFragment owner;
    /**
     * The switches are supplied by the caller, so each must be the switch shown in the row with
     * the matching layout id.
     */
    final SlipSwitch lunarSwitch;
    final SlipSwitch festivalSwitch;
    final SlipSwitch workdaySwitch;

    LayoutClickListener(CalendarEditorFragment owner, SlipSwitch lunarSwitch,
                        SlipSwitch festivalSwitch, SlipSwitch workdaySwitch) {
        this.owner = owner;
        this.lunarSwitch = lunarSwitch;
        this.festivalSwitch = festivalSwitch;
        this.workdaySwitch = workdaySwitch;
    }

    @Override
    public final void onClick(View view) {
        // Only changes to the default calendar are logged
        final boolean logEnable = owner.calendar.id == 1;

        CalendarUtils.hideSoftKeyboard(owner.getActivity(), view);
        switch (view.getId()) {
            case R.id.lunar_layout: {
                // The stored flag is negated without reading the switch, so the two stay in step
                // only if they started equal. For example, showLunar false becomes true, and the
                // lunar switch is then set to true.
                owner.calendar.showLunar = !owner.calendar.showLunar;
                lunarSwitch.setCheckedAnimated(owner.calendar.showLunar);
                if (logEnable) {
                    EventLogger.logKeyValue("默认日历行为分布", "日历设置", "显示农历");
                }
                break;
            }

            case R.id.festival_layout: {
                owner.calendar.showFestival = !owner.calendar.showFestival;
                festivalSwitch.setCheckedAnimated(owner.calendar.showFestival);
                if (logEnable) {
                    EventLogger.logKeyValue("默认日历行为分布", "日历设置", "节日开关");
                }
                break;
            }

            case R.id.workday_layout: {
                owner.calendar.showWorkday = !owner.calendar.showWorkday;
                workdaySwitch.setCheckedAnimated(owner.calendar.showWorkday);
                if (logEnable) {
                    EventLogger.logKeyValue("默认日历行为分布", "日历设置", "补班放假");
                }
                break;
            }
        }
    }
}
