package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class DatePickedCallback implements DatePickCallback {
	final DatePickerClickListener parentListener;

	DatePickedCallback(DatePickerClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onDatePicked(LunarCalendar date, boolean weekendEnabled) {
		parentListener.fragment.baseDate = date;
		parentListener.fragment.weekendMode = weekendEnabled;
		parentListener.fragment.refreshDateText();
		parentListener.fragment.datePickerDialog.dismiss();
	}
}
