package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class WeekCountDateListener implements DatePickerDialog.OnDateSetListener {
    WeekCountDateListener(WeekCountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateSet(LunarCalendar calendar, boolean useLunar) {
        // Takes the picked time into the page's calendar, which keeps its week rules.
        owner.calendar.setTimeInMillis(calendar.getTimeInMillis());
        owner.useLunar = useLunar;
        owner.updateDateText();
        owner.updateWeekCount();
        // Dismisses only after both texts are refreshed.
        owner.datePicker.dismiss();
    }

    final WeekCountFragment owner;
}
