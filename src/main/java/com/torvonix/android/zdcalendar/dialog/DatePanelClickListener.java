/*
 * Handles taps on the date picker's lunar and ignore-year toggles. Each tap flips the matching
 * flag on DatePickerFragment2, updates its check image and wheel panels, reads selectedDate back
 * from the visible panel, and calls notifyResult.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

final class DatePanelClickListener implements View.OnClickListener {
    final DatePickerFragment2 fragment;

    DatePanelClickListener(DatePickerFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lunar_switch:
                // -1 records that this change came from the toggle and not from a wheel scroll.
                fragment.selectedWheel = -1;
                fragment.lunar = !fragment.lunar;
                DatePickerFragment2.setCheckImage(fragment.lunarImage, fragment.lunar);
				// 判断是忽略年还是阳历,农历换算不了。
				if (fragment.ignoreYear) {
					if (fragment.lunar) {
						int year = fragment.selectedDate.get(Calendar.YEAR);
						int month = fragment.selectedDate.get(Calendar.MONTH);
						int day = fragment.selectedDate.get(Calendar.DAY_OF_MONTH);
						fragment.selectedDate.set(LunarCalendar.LUNAR_YEAR, year);
						// Calendar.MONTH counts from 0 while the lunar month gets a 1-based value;
						// solar month index 4 with day 10 becomes lunar month 5, day 10.
						fragment.selectedDate.set(LunarCalendar.LUNAR_MONTH, month + 1);
						fragment.selectedDate.set(LunarCalendar.LUNAR_DAY, day);
					} else {
						int year = fragment.selectedDate.get(LunarCalendar.LUNAR_YEAR);
						int month = fragment.selectedDate.get(LunarCalendar.LUNAR_MONTH);
						int day = fragment.selectedDate.get(LunarCalendar.LUNAR_DAY);
						fragment.selectedDate.set(Calendar.YEAR, year);
						// The sign of the lunar month is dropped before the shift back to a
						// 0-based index, so lunar month 5 or -5 both become index 4.
						fragment.selectedDate.set(Calendar.MONTH, Math.abs(month) - 1);
						fragment.selectedDate.set(Calendar.DAY_OF_MONTH, day);
					}
					fragment.selectedDate.get(Calendar.YEAR);
				}

                // switchPanel pushes selectedDate into the panel that is now visible. Reading that
                // panel's date back keeps selectedDate in line with what the wheels show.
                fragment.switchPanel(fragment.lunar);
                fragment.selectedDate = fragment.lunar ? fragment.lunarPanel.getDate() : fragment.solarPanel.getDate();

                fragment.notifyResult();
                break;

            case R.id.ignore_year_switch:
                fragment.ignoreYear = !fragment.ignoreYear;

                DatePickerFragment2.setCheckImage(fragment.ignoreYearImage, fragment.ignoreYear);

                // Both panels get the new flag and the current date, so a later lunar toggle shows
                // the same day.
                fragment.solarPanel.setIgnoreYear(fragment.ignoreYear);
				fragment.solarPanel.setDate(fragment.selectedDate);
                fragment.lunarPanel.setIgnoreYear(fragment.ignoreYear);
				fragment.lunarPanel.setDate(fragment.selectedDate);
                fragment.selectedDate = fragment.lunar ? fragment.lunarPanel.getDate() : fragment.solarPanel.getDate();

                fragment.notifyResult();
                break;

			default:break;
		}
	}
}
