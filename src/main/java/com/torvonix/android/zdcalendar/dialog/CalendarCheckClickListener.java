/*
 * Toggles one row of the calendar picker. The row's tag holds its MCalendar, and a click adds or
 * removes that calendar's id in the fragment's shared selection set and redraws the row's check
 * mark.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.event.model.MCalendar;

/**
 * 点击每一个选择项
 */

final class CalendarCheckClickListener implements View.OnClickListener {
	
	final CalendarSelectionDialogFragment fragment;
	
	CalendarCheckClickListener(CalendarSelectionDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
        MCalendar calendar = (MCalendar)v.getTag();
        // Nothing is saved here; the set is only read when the Save button is pressed.
        if (fragment.selectedIds.contains(calendar.id)) {
            fragment.selectedIds.remove(calendar.id);
            CalendarSelectionDialogFragment.setChecked(v, false);
        } else {
            fragment.selectedIds.add(calendar.id);
            CalendarSelectionDialogFragment.setChecked(v, true);
        }
	}

}
