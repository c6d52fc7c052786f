/*
 * Builds the per-category state map used by the multi-calendar ratio event. Every name in
 * Categories.NAMES starts as disabled, and then each calendar with status 0 or 2 upgrades its
 * category. Calendar types 0, 2, 3 and 4 map to NAMES indexes 2 to 5. Other types, and the first
 * two names, stay disabled.
 */
package com.torvonix.android.zdcalendar.stat;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.mapper.EventDataFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ButtonAdapter implements InstancePagerAdapter {
    @Override
    public final Map<String, String> getDimensionMap(Context context) {
        Map<String, String> dimensionMap = new HashMap<String, String>();
        for (int i = 0; i < Categories.NAMES.length; i++) {
            dimensionMap.put(Categories.NAMES[i], "禁用");
        }
        List<ZCalendar> calendars = EventDataFactory.getCalendarService(context).getCalendars((int[]) null);
        for (int i = 0; i < calendars.size(); i++) {
            // Only statuses 0 and 2 take part; any other status leaves the category unchanged.
            if (calendars.get(i).status == 0 ||
                    calendars.get(i).status == 2) {
                ZCalendar calendar = calendars.get(i);
                switch (calendar.type) {
                    case 0:
                        setStatus(dimensionMap, Categories.NAMES[2], calendar.status);
                        break;
                    case 2:
                        setStatus(dimensionMap, Categories.NAMES[3], calendar.status);
                        break;
                    case 3:
                        setStatus(dimensionMap, Categories.NAMES[4], calendar.status);
                        break;
                    case 4:
                        setStatus(dimensionMap, Categories.NAMES[5], calendar.status);
                        break;
                    default:
                        break;
                }
            }
        }
        return dimensionMap;
    }

    /**
     * Status 0 marks the name enabled. Any other status marks it pending, unless a calendar of the
     * same category has already enabled it. So enabled wins regardless of list order: statuses 2
     * then 0 give enabled, and 0 then 2 also stay enabled. get never returns null here because
     * every name passed in was prefilled.
     */
    private static void setStatus(Map<String, String> dimensionMap, final String name, final int status) {
        switch (status) {
            case 0:
                dimensionMap.put(name, "启用");
                break;
            default:
                if (!dimensionMap.get(name).equals("启用")) {
                    dimensionMap.put(name, "待启用");
                }
        }
    }
}
