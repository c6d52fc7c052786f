/*
 * Click handler that hides the soft keyboard for the clicked view, has the owning
 * CalendarSettingFragment save its color, and logs a stats event when the fragment's calendar has
 * category 1.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.stat.EventStats;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class ColorButtonClickListener implements View.OnClickListener {
	final CalendarSettingFragment owner;

    ColorButtonClickListener(CalendarSettingFragment owner) {
		this.owner = owner;
	}

    @Override
    public final void onClick(final View v) {
    	CalendarUtils.hideSoftKeyboard(owner.i(), v);
		
		final CalendarSettingFragment fragment = owner;
		fragment.saveColor();
		
		if (fragment.calendar.category == 1) {
		    EventStats.log("默认日历行为分布", "日历设置", "颜色");
		}
	}
}
