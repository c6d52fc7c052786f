/*
 * Applies a chosen template calendar. The row is marked selected, the calendar is set on the
 * activity and its uid on the edited event, then icon colour, title and calendar colour are
 * refreshed.
 */
package com.torvonix.android.zdcalendar.template;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class TemplateItemClickListener implements AdapterView.OnItemClickListener {
	final BaseTemplateEditorActivity activity;

	TemplateItemClickListener(BaseTemplateEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			final View view, int position, long id) {

		BaseTemplateEditorActivity.CalendarAdapter adapter = (BaseTemplateEditorActivity.CalendarAdapter)parent.getAdapter();
		adapter.setSelectedPosition(position);
		
		ZCalendar selectedItem = (ZCalendar) parent.getItemAtPosition(position);
		activity.calendar = selectedItem;
		activity.editingEvent.calendarUid = selectedItem.uid;
		
		activity.updateEventIconColor();
		activity.updateTitle();
		activity.updateCalendarColor();
		
		// The posted runnable runs 300 ms later, after onContentReset below has already been
		// called.
		parent.postDelayed(new ZCalendarItemDelayedRunnable(this), 300);

		activity.onContentReset();
	}
}
