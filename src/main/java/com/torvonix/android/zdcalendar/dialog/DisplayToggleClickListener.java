/*
 * Handles taps on the three feature rows of CalendarDisplayFragment. Each tap reads the calendar's
 * current setting, writes the opposite value back and updates the matching check mark inside the
 * stored root view. It then logs an analytics event, and clicks on any other id do nothing.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class DisplayToggleClickListener implements View.OnClickListener {
    final CalendarDisplayFragment fragment;
    final View view;

    DisplayToggleClickListener(CalendarDisplayFragment fragment, View root) {
        this.fragment = fragment;
        view = root;
    }

    @Override
    public void onClick(View v) {
        CalendarUtils.hideSoftKeyboard(fragment.getActivity(), v);
        boolean showSelected;
        // v is the tapped row layout, while the icons are looked up in view, the root passed at
        // construction.
        switch (v.getId()) {
        case R.id.show_weather_layout:
            // The new value comes from the stored setting, not from the icon. For example, a false
            // weather setting becomes true and the weather icon turns checked.
            showSelected = !fragment.isFeatureEnabled("weather");
            fragment.calendar.putBoolean("weather", showSelected);
            CalendarDisplayFragment.setSelectorState(view, R.id.show_weather_selector,
                    showSelected);
            EventLogger.logKeyValue("默认日历行为分布", "日历设置", "天气");
            break;
        case R.id.show_almanac_layout:
            showSelected = !fragment.isFeatureEnabled("almanac");
            fragment.calendar.putBoolean("almanac", showSelected);
            CalendarDisplayFragment.setSelectorState(view, R.id.show_almanac_selector,showSelected);
            EventLogger.logKeyValue("默认日历行为分布", "日历设置", "黄历");
            break;
        case R.id.show_constellation_layout:
            showSelected = !fragment.isFeatureEnabled("constellation");
            fragment.calendar.putBoolean("constellation", showSelected);
            CalendarDisplayFragment.setSelectorState(view, R.id.show_constellation_selector,
                    showSelected);
            EventLogger.logKeyValue("默认日历行为分布", "日历设置", "星座运势");
            break;
        default:
            break;
        }
    }
}
