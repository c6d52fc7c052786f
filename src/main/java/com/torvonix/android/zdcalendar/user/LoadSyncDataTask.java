/*
 * Builds the sync-status rows of UserCentreActivity. The background step gathers synced and local
 * counts of events and settings together with all calendars, merges counts for calendars of type
 * 2, and drops two calendars from the list. The main-thread step clears the container and adds one
 * row per remaining calendar with its event and setting counts. The two steps share data only
 * through a three-slot Object array, and both sides must keep the same slot order.
 */
package com.torvonix.android.zdcalendar.user;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.mapper.EventCountSource;
import com.torvonix.android.zdcalendar.event.mapper.EventDataFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.CalendarSettings;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LoadSyncDataTask extends AsyncTask<Void, Void, Object[]> {
	final UserCentreActivity activity;

	LoadSyncDataTask(UserCentreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object[] doInBackground(Void... params) {

		Map<String, Integer> remoteEventMap = EventDataFactory.getEventLogic(
				activity.getApplicationContext()).getSyncedEventCounts();
		Map<String, Integer> pushedSettingsMap = CalendarSettings
				.getSyncedSettingCounts(activity.getApplicationContext());

		EventCountSource ecs = EventDataFactory.getEventCountSource(activity
				.getApplicationContext());
		// localEvents pairs with remoteEventMap. Despite its name, localEventCounts comes from
		// getLocalSettingCounts and pairs with pushedSettingsMap in the merge below.
		Map<String, Integer> localEvents = ecs.getLocalEventCounts();
		Map<String, Integer> localEventCounts = ecs.getLocalSettingCounts();
		List<ZCalendar> allList = EventDataFactory.getCalendarLogic(
				activity.getApplicationContext()).getAllCalendars();

		// calendars c07 and c08 get no row of their own
		List<ZCalendar> removeList = new ArrayList<ZCalendar>();
		// Removals are collected in removeList and applied after the loop, because removing from
		// allList while iterating over it would throw ConcurrentModificationException.
		for (ZCalendar cal : allList) {
			if (cal.id
					.equals("000000000000000000000000000000c07")
					|| cal.id
							.equals("000000000000000000000000000000c08")) {
				removeList.add(cal);
			} else {
				// Only calendars of type 2 have their local counts merged in.
				if (cal.type == 2) {
					UserCentreActivity.mergeCounts(cal, remoteEventMap, localEvents);
					UserCentreActivity.mergeCounts(cal, pushedSettingsMap,
							localEventCounts);
				}
			}
		}
		allList.removeAll(removeList);

		// Slot 0 holds the synced event counts, slot 1 the synced setting counts and slot 2 the
		// filtered calendars; onPostExecute casts them back in this order.
		return new Object[] { remoteEventMap, pushedSettingsMap, allList };
	}

	@Override
	protected void onPostExecute(Object[] result) {
		Map<String, Integer> syncEvents = (Map<String, Integer>) result[0];
		Map<String, Integer> syncSettings = (Map<String, Integer>) result[1];
		List<ZCalendar> calendars = (List<ZCalendar>) result[2];

		final LayoutInflater layoutInflater = activity.getLayoutInflater();
		final LinearLayout layout = (LinearLayout) activity
				.findViewById(R.id.sync_layout_container);
		// Clearing first keeps rows from piling up when the task runs again on the same screen.
		layout.removeAllViews();

		final Typeface typeface = CalendarUtils.getTypeface(
				activity.getApplicationContext(), "fonts/AvenirLTLight.ttf");

		for (ZCalendar calendar : calendars) {
			int remoteEventCount = UserCentreActivity.getCount(syncEvents,
					calendar.id);
			int pushedSettingCount = UserCentreActivity.getCount(syncSettings,
					calendar.id);

			// the counts of calendar c07 are shown together with c00
			if ("000000000000000000000000000000c00".equals(calendar.id)) {
				// For example, if c00 has 3 synced events and c07 has 2, the c00 row shows 5;
				// setting counts are added the same way.
				remoteEventCount += UserCentreActivity.getCount(syncEvents,
						"000000000000000000000000000000c07");
				pushedSettingCount += UserCentreActivity.getCount(syncSettings,
						"000000000000000000000000000000c07");
			}

			UserCentreActivity.addSyncItem(activity, layoutInflater, layout, calendar,
					remoteEventCount, pushedSettingCount, typeface);
		}
	}
}
