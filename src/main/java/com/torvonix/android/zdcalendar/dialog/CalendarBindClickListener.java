/*
 * Toggles one calendar's uid in the owning fragment's selection set when its row is tapped, then
 * redraws that row's check mark and logs an analytics event. The set is the object the fragment
 * received in newInstance, assigned by reference, so the caller of newInstance sees each change.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class CalendarBindClickListener implements View.OnClickListener {
    final CalendarDisplayFragment fragment;
    final ZCalendar calendar;

    CalendarBindClickListener(final CalendarDisplayFragment displayFragment,
                              final ZCalendar zCalendar) {
        fragment = displayFragment;
        calendar = zCalendar;
    }

    @Override
    public void onClick(final View view) {
        CalendarUtils.hideSoftKeyboard(fragment.getActivity(), view);
        // The state before the tap decides both steps: a uid that was present is removed and its
        // icon turns unchecked, and an absent uid is added and its icon turns checked.
        final boolean selected = fragment.selectedCalendarIds.contains(calendar.uid);
        if (selected) {
            fragment.selectedCalendarIds.remove(calendar.uid);
        } else {
            fragment.selectedCalendarIds.add(calendar.uid);
        }
        CalendarDisplayFragment.setSelectorState(view, R.id.bind_main_calendar, !selected);
        EventLogger.logKeyValue(
                "默认日历行为分布", "日历设置", "日历显示");
    }
}
