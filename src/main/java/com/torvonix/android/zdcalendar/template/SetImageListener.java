/*
 * On every change of the week ButtonGroup, clears repeatTracked and rebuilds
 * recurrenceSetting.customDays with one entry per checked option, in order, mapped through
 * toCalendarWeekDay.
 */
package com.torvonix.android.zdcalendar.template;

import com.torvonix.android.zdcalendar.view.ButtonGroup;

final class SetImageListener implements ButtonGroup.OnSelectionChangeListener {
	
	final BaseTemplateEditorActivity activity;
	
	SetImageListener(BaseTemplateEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelectionChanged() {
		activity.repeatTracked = false;
		Integer[] tags = activity.weekGroup.getCheckedOptions();
		activity.recurrenceSetting.customDays = new int[tags.length];
		for (int i = 0; i < tags.length; i++) {
			activity.recurrenceSetting.customDays[i] = activity.toCalendarWeekDay(tags[i]);
		}
	}

}
