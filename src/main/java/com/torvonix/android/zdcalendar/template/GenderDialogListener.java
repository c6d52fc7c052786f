/*
 * Stores the chosen sex on the event being edited and refreshes the weekday display.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.DialogInterface;

final class GenderDialogListener implements DialogInterface.OnClickListener {
	final BirthdayEventEditorActivity activity;

	GenderDialogListener(BirthdayEventEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog index is zero-based and sex is one-based, so the first item gives 1.
		activity.editingEvent.sex = which + 1;
		activity.refreshWeekDays();
		
		// calendarChangeTracked is passed and then cleared, so a set flag counts for one edit
		// only.
		activity.trackEditAction("性别", activity.calendarChangeTracked);
		activity.calendarChangeTracked = false;
	}
}
