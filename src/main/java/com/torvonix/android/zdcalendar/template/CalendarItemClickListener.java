/*
 * Applies a calendar picked from the list to the editing event. It stores the chosen MCalendar,
 * parses its CalDAV tag from extraInfo and saves the choice as the selected account.
 * calendarTracked is then cleared, and a DelayedRefreshRunnable posted 300 ms later hides the
 * activity's cover layout.
 */
package com.torvonix.android.zdcalendar.template;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

final class CalendarItemClickListener implements AdapterView.OnItemClickListener {
	
	final BaseTemplateEditorActivity activity;
	
	CalendarItemClickListener(BaseTemplateEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter must hold MCalendar items; any other type fails the cast.
		MCalendar mCal = (MCalendar) parent.getItemAtPosition(position);
		// calendarUid is recomputed only when the account name or type differs. Otherwise the
		// existing uid is kept.
		if (!TextUtils.equals(activity.editingEvent.calendar.accountName, mCal.accountName)
				|| !TextUtils.equals(activity.editingEvent.calendar.accountType, mCal.accountType)) {
			activity.editingEvent.calendarUid = CalendarShareUtils.joinKey(mCal.accountType, mCal.accountName);
		}
		activity.editingEvent.calendar = mCal;
		activity.editingEvent.caldavTag = CaldavTag.parse(mCal.extraInfo);
		CaldavManager.getInstance(activity.getApplicationContext()).saveSelectedAccount(
				mCal.accountType, mCal.accountName, mCal.extraInfo);
		
		activity.calendarTracked = false;
		
		parent.postDelayed(new DelayedRefreshRunnable(this), 300L);
	}

}
