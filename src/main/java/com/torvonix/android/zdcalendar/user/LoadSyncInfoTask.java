/*
 * Builds the per-calendar sync summary on the user centre screen. doInBackground gathers local
 * event counts, server event counts from preferences, CalDAV tag counts and the calendar list. It
 * merges tag counts into event counts for category 2 calendars and drops the c07 and c08
 * calendars. onPostExecute then rebuilds the sync container with one row per remaining calendar
 * and adds the c07 counts to the c00 row.
 */
package com.torvonix.android.zdcalendar.user;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.CaldavTagStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LoadSyncInfoTask extends AsyncTask<Void, Void, Object[]> {
	
	private final UserCentreActivity activity;
	
	LoadSyncInfoTask(final UserCentreActivity activity) {
		this.activity = activity;
	}
	
    protected final Object[] doInBackground(Void... args) {
        // Every count map is read by calendar uid, as getCount later shows.
        Map<String, Integer> localEvents = DataProviders.getEventDao(activity.getApplicationContext()).getCountsByCalendar();
        Map<String, Integer> serverEvents = GlobalPrefs.getServerEventsDistribution(activity.getApplicationContext());

        CaldavTagStore tagStore = DataProviders.getCaldavTagStore(activity.getApplicationContext());
        Map<String, Integer> localTags = tagStore.getCountsByCalendar();
        Map<String, Integer> serverTags = tagStore.getPendingUpdateCounts();

        List<ZCalendar> calendars = DataProviders.getCalendarStore(activity.getApplicationContext()).getByStatus();

        // Calendars to drop are collected here and removed after the loop, because removing them
        // inside a for-each over calendars would throw ConcurrentModificationException.
        List<ZCalendar> cals = new ArrayList<ZCalendar>();
        for (ZCalendar cal : calendars) { // calendars c07 and c08 are not listed
            if (cal.uid.equals("000000000000000000000000000000c07")
                    || cal.uid.equals("000000000000000000000000000000c08")) {
                cals.add(cal);
                continue;
            }
            // Only category 2 calendars merge tag counts, and the merge uses the same local and
            // server maps that are returned for display.
            if (cal.category == 2) {
                UserCentreActivity.addEventCount(cal, localEvents, localTags);
                UserCentreActivity.addEventCount(cal, serverEvents, serverTags);
            }
        }
        calendars.removeAll(cals);
        // AsyncTask allows one result type, so the values are packed in the order local, server,
        // calendars; onPostExecute reads them back by that order.
        return new Object[]{localEvents, serverEvents, calendars};
    }

    protected final void onPostExecute(Object[] result) {
        Map<String, Integer> localEvents = (Map<String, Integer>) result[0];
        Map<String, Integer> serverEvents = (Map<String, Integer>) result[1];
        List<ZCalendar> calendars = (List<ZCalendar>) result[2];

        final LayoutInflater factory = activity.getLayoutInflater();
        final LinearLayout parentView = (LinearLayout) activity.findViewById(R.id.sync_layout_container);
        // Clearing the container first stops repeated runs from stacking duplicate rows.
        parentView.removeAllViews();
        // The font is loaded once and shared by every row.
        Typeface typeface = CalendarUtils.getTypeface(activity.getApplicationContext(), "fonts/AvenirLTLight.ttf");
        for (ZCalendar zCal : calendars) {
            int localEventTimes = UserCentreActivity.getCount(localEvents, zCal.uid);
            int pendingTimes = UserCentreActivity.getCount(serverEvents, zCal.uid);

            // c07 was removed from the list, so its counts are folded into the c00 row instead of
            // being lost. For example, 3 local c00 events and 2 local c07 events show as 5.
            if ("000000000000000000000000000000c00".equals(zCal.uid)) {
                localEventTimes += UserCentreActivity.getCount(localEvents, "000000000000000000000000000000c07");
                pendingTimes += UserCentreActivity.getCount(serverEvents, "000000000000000000000000000000c07");
            }
            UserCentreActivity.addEventNumberItem(activity, factory, parentView, zCal, localEventTimes, pendingTimes, typeface);
        }
    }
}
