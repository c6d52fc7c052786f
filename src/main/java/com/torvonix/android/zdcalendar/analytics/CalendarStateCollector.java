/*
 * Builds a map from each tab name to an enable state for analytics. Every tab starts as "禁用", and
 * each stored calendar whose status is 0 or 2 can raise the tab that matches its category.
 * EventLogger reads the result through the ParamProvider interface.
 */
package com.torvonix.android.zdcalendar.analytics;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历状态收集器
 */
final class CalendarStateCollector implements EventLogger.ParamProvider {
    @Override
    public Map<String, String> getParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // Every tab is pre-filled, so tabs with no matching calendar still report a value, and
        // updateState never calls equals on a missing entry.
        for (int i = 0; i < StatsConstants.TabOptions.tabNames.length; i++) {
            params.put(StatsConstants.TabOptions.tabNames[i], "禁用");
        }
        List<ZCalendar> calendars = DataProviders.getCalendarStore(context).getByStatus((int[]) null);
        for (int i = 0; i < calendars.size(); i++) {
            // Only statuses 0 and 2 count; calendars with any other status leave their tab at the
            // default.
            if (calendars.get(i).status != 0
                    && calendars.get(i).status != 2) {
                continue;
            }
            ZCalendar calendar = calendars.get(i);
            // Categories 0, 2, 3 and 4 map to tab indexes 2 to 5. Any other category, including 1,
            // is ignored, so tabs 0 and 1 always stay "禁用".
            switch (calendar.category) {
                case 0:
                    updateState(params, StatsConstants.TabOptions.tabNames[2], calendar.status);
                    break;
                case 2:
                    updateState(params, StatsConstants.TabOptions.tabNames[3], calendar.status);
                    break;
                case 3:
                    updateState(params, StatsConstants.TabOptions.tabNames[4], calendar.status);
                    break;
                case 4:
                    updateState(params, StatsConstants.TabOptions.tabNames[5], calendar.status);
                    break;
            }
        }
        return params;
    }

    private static void updateState(Map<String, String> params, String tabName, int status) {
        // Status 0 always wins: once a tab is "启用", a later status-2 calendar cannot lower it.
        // Statuses 2 then 0 give "启用", 0 then 2 also give "启用", and a lone 2 gives "待启用".
        if (status == 0) {
            params.put(tabName, "启用");
        } else if (!params.get(tabName).equals("启用")) {
            params.put(tabName, "待启用");
        }
    }
}
