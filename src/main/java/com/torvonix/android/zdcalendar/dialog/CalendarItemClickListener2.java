package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.CalendarSelectActivity;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.events.EventBus;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

/**
 * A tap on the side bar's calendar grid: the last (empty) cell adds a calendar; in edit mode a
 * calendar other than the main one is offered for deletion; otherwise the calendar is selected
 * (the main screen shows it and closes the side bar).
 */
final class CalendarItemClickListener2 implements AdapterView.OnItemClickListener {
    final SideBarFragment fragment;

    CalendarItemClickListener2(SideBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ZCalendar calendar = fragment.calendarAdapter.getItem(position);
        if (calendar == null) {
            fragment.startActivity(new Intent(fragment.getActivity(), CalendarSelectActivity.class));
        } else if (fragment.calendarAdapter.isEditable()) {
            if (!CalendarHelper.isMainCalendar(calendar)) {
                CalendarHelper.showDeleteCalendarDialog(fragment.getActivity(), calendar, false);
            }
        } else {
            EventBus.getInstance().post(fragment.produceCalendarSelectedEvent(calendar));
        }
    }
}
