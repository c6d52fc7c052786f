package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

final class PickerClickListener implements View.OnClickListener {

	final BirthdayDatePickerDialog picker;

	PickerClickListener(BirthdayDatePickerDialog picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ignore_year_switch:
			// Both wheels are reset from selectedDate so the hidden one matches. Then the visible
			// wheel is read back, since dropping the year may change its value.
			picker.ignoreYear = !picker.ignoreYear;

			picker.solarWheel.setIgnoreYear(picker.ignoreYear);

			picker.solarWheel.setDate(picker.selectedDate);

			picker.lunarWheel.setIgnoreYear(picker.ignoreYear);
			picker.lunarWheel.setDate(picker.selectedDate);

			BirthdayDatePickerDialog.setCheckImage(picker.ignoreYearImage, picker.ignoreYear);

			// sync from wheels
			picker.syncDateFromWheels();
			break;

		case R.id.lunar_switch:
			picker.lunarMode = !picker.lunarMode;

			// Only with the year ignored are fields copied across by hand. Calendar.MONTH is
			// 0-based and LUNAR_MONTH is 1-based: a MONTH of 0 is written as 1.
			if (picker.ignoreYear) {
				// carry year, month and day over to the other calendar's fields
				if (picker.lunarMode) {
					int year = picker.selectedDate.get(Calendar.YEAR);
					int month = picker.selectedDate.get(Calendar.MONTH);
					int day = picker.selectedDate.get(Calendar.DAY_OF_MONTH);
					picker.selectedDate.set(LunarCalendar.LUNAR_YEAR, year);
					picker.selectedDate.set(LunarCalendar.LUNAR_MONTH, month + 1);
					picker.selectedDate.set(LunarCalendar.LUNAR_DAY, day);
				} else {
					int year = picker.selectedDate.get(LunarCalendar.LUNAR_YEAR);
					int month = picker.selectedDate.get(LunarCalendar.LUNAR_MONTH);
					int day = picker.selectedDate.get(LunarCalendar.LUNAR_DAY);
					picker.selectedDate.set(Calendar.YEAR, year);
					// Math.abs drops any sign in LUNAR_MONTH before converting back to the 0-based
					// Calendar.MONTH.
					picker.selectedDate.set(Calendar.MONTH, Math.abs(month) - 1);
					picker.selectedDate.set(Calendar.DAY_OF_MONTH, day);
				}
				picker.selectedDate.get(Calendar.YEAR);
			}
			picker.updateWheels();

			// sync from wheels
			picker.syncDateFromWheels();

			BirthdayDatePickerDialog.setCheckImage(picker.lunarImage, picker.lunarMode);
			break;

		case R.id.finish:
			// Without a listener the click does nothing. This handler never dismisses the dialog.
			if (picker.listener != null) {
				LunarCalendar date = picker.applyBottomLayout();
				picker.listener.onDateSet(new LunarCalendar(date.getTime()), picker.lunarMode, picker.ignoreYear);
			}
			break;

		default:
			break;
		}
	}
}
