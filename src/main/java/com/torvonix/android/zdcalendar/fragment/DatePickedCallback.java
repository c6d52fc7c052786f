/*
 * Receives the date picked in the date dialog, stores it and its lunar flag on the owning
 * fragment, refreshes the date label and closes the picker.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class DatePickedCallback implements DatePickerDialog.OnDateSetListener {
	final PickDateClickListener parentListener;

	DatePickedCallback(PickDateClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public final void onDateSet(LunarCalendar date, boolean lunar) {
		parentListener.fragment.baseDate = date;
		parentListener.fragment.lunarMode = lunar;
		// Both fields are set first so the refreshed label reflects the new date and mode.
		parentListener.fragment.updateDateText();
		parentListener.fragment.datePicker.dismiss();
	}
}
