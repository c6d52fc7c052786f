package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class WeekCountDateListener implements DatePickerDialog.OnDateSetListener {
    WeekCountDateListener(WeekCountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(LunarCalendar calendar, boolean useLunar) {
        // Replaces the calendar object with the one from the picker rather than copying fields
        // into it.
        owner.calendar = calendar;
        owner.useLunar = useLunar;
        owner.updateDateText();
        owner.updateWeekCount();
        // Dismisses only after both texts are refreshed.
        owner.datePicker.dismiss();
    }

    final WeekCountFragment owner;
}
