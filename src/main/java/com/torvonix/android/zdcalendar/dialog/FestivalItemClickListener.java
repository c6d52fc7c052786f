/*
 * Item-click handler for the festival list popup: it closes the popup and moves the monthly
 * calendar to the clicked festival's date.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.util.FestivalUtils;

import java.util.Calendar;

final class FestivalItemClickListener implements AdapterView.OnItemClickListener {
    FestivalItemClickListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.festivalPopup.dismiss();
        // The list's items must be FestivalUtils.FestivalInfo, or this cast throws
        // ClassCastException.
        final FestivalUtils.FestivalInfo info = (FestivalUtils.FestivalInfo) parent.getItemAtPosition(position);
        // The millisecond timestamp goes through a Calendar in the default time zone and locale,
        // and is then turned into a SimpleDate for jumpToDate.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(info.getDateMillis());
        owner.jumpToDate(SimpleDate.fromCalendar(calendar));
    }

    final MonthlyCalendarFragment owner;
}
