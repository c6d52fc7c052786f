/*
 * Applies a date chosen in the picker dialog to the zodiac query fragment. It stores a copy of the
 * date and the lunar flag, redraws the date text and the details, then dismisses the dialog.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.common.screen.LunarCalendar;

final class ZodiacDateSelectListener implements DatePickerDialog.OnDateSetListener {

	final ZodiacQueryFragment fragment;

	ZodiacDateSelectListener(ZodiacQueryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDateSet(LunarCalendar date, boolean isLunar) {
		fragment.date = new LunarCalendar(date.getTime());
		fragment.isLunar = isLunar;
		fragment.updateDateText();
		fragment.refreshDetails();
		fragment.dateDialog.dismiss();
	}
}
