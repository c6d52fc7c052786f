/*
 * Handles a pick in the list of Android calendars. The row is marked selected, the calendar is set
 * on the edited event, and its id is saved in GlobalPrefs as the last selection. The event icon is
 * then recoloured and follow-up work is posted for 300 ms later.
 */
package com.torvonix.android.zdcalendar.template;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class MCalendarItemClickListener implements AdapterView.OnItemClickListener {
	final BaseTemplateEditorActivity activity;

	MCalendarItemClickListener(BaseTemplateEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			final View view, int position, long id) {

		BaseTemplateEditorActivity.LocalCalendarAdapter adapter = (BaseTemplateEditorActivity.LocalCalendarAdapter) parent
				.getAdapter();
		adapter.setSelectedPosition(position);
		MCalendar selectedItem = (MCalendar) parent.getItemAtPosition(position);
		activity.editingEvent.calendar = selectedItem;
		GlobalPrefs.setLastSelectedAndroidCalendar(activity.getApplicationContext(), selectedItem.id);

		activity.updateEventIconColor();
		// Posting on the list view runs MCalendarItemDelayedRunnable on the UI thread after 300
		// ms, once this handler has returned.
		parent.postDelayed(new MCalendarItemDelayedRunnable(this), 300);
	}
}
