/*
 * Counts today's event instances per calendar uid on a background thread, stores them in the
 * adapter's eventCounts map, then redraws the adapter. Instances between today and tomorrow come
 * back grouped by uid. Ordinary calendars get direct counts, and the c06 uid's count is stored
 * too. Category 2 calendars are then summed from their bound uids through adapter.countEvents.
 * Last, the c00 calendar gets its own count plus its bound uids plus the c07 count. onPostExecute
 * clears the adapter's loading flag so a later loadCounts can start another run.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventInstances;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class CalendarCountTask extends AsyncTask<Void, Void, Void> {
    /**
     * The adapter whose eventCounts this task fills; countEvents and getEventCount read back from
     * the same map.
     */
    final CalendarGridAdapter adapter;

    CalendarCountTask(CalendarGridAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected final Void doInBackground(Void... ps) {
        SimpleDate today = SimpleDate.fromMillis(System.currentTimeMillis());
        SimpleDate tomorrow = SimpleDate.fromMillis(System.currentTimeMillis()
                + DateUtils.DAY_IN_MILLIS);
        EventInstances iDao = DataProviders.getInstances(adapter.getContext());
        CalendarStore cDao = DataProviders.getCalendarStore(adapter.getContext());

        // query today's instances
        TreeMap<SimpleDate, Map<String, List<Instance>>> instances = iDao.queryInstancesByClock(today, tomorrow);
        
        // query calendars
        Map<String, ZCalendar> calendars =  cDao.getMapByUid();
        
        // get grouped event instances of today by clock
        Map<String, List<Instance>> groupedInstances = instances.get(today);
        
        // Cleared before the empty check, so a run that finds no instances or calendars leaves no
        // old counts behind.
        adapter.eventCounts.clear();
        if (instances.isEmpty() || calendars.isEmpty()) {
            return null;
        }
        
        List<ZCalendar> zShareNodes = new ArrayList<ZCalendar>();
        for (Iterator<String> it = calendars.keySet().iterator(); it.hasNext();) {
            String uid = it.next();
            
            ZCalendar cd = calendars.get(uid);
            // Category 2 calendars are deferred because their count is a sum over other uids,
            // which must be stored first.
            if (cd.category == 2) {
                zShareNodes.add(cd);
            } else {
                List<Instance> dayEventInstances = groupedInstances.get(uid);
                // A calendar with no instances today is stored as 0.
                int count = dayEventInstances == null ? 0 : dayEventInstances.size();
                adapter.eventCounts.put(uid, count);
            }
        }
        
        // The c06 count is stored under its own key so that countEvents can add it when summing
        // for the main calendar.
        if (groupedInstances.containsKey("000000000000000000000000000000c06")) {
            List<Instance> dayEventInstances = groupedInstances.get("000000000000000000000000000000c06");
            int count = dayEventInstances == null ? 0 : dayEventInstances.size();
            adapter.eventCounts.put("000000000000000000000000000000c06", count);
        }

        // Runs only after all direct counts are stored, since countEvents sums entries of
        // eventCounts.
        if (!zShareNodes.isEmpty()) {
            for (ZCalendar calendar : zShareNodes) {
                int count = adapter.countEvents(calendar);
                adapter.eventCounts.put(calendar.uid, count);
            }
        }

        ZCalendar schoolCalendar = calendars.get("000000000000000000000000000000c00");
        if (schoolCalendar == null) {
            return null;
        }
        // The calendar's own stored count is read here before being overwritten. For example, own
        // 2, bound uids summing to 3 and c07 at 1 store 6.
        int schoolEventsCount = adapter.getEventCount(schoolCalendar.uid) + adapter.countEvents(schoolCalendar)
                + adapter.getEventCount("000000000000000000000000000000c07");
        adapter.eventCounts.put(schoolCalendar.uid, schoolEventsCount);
        return null;
    }

    @Override
    protected final void onPostExecute(Void r) {
        // Runs on the UI thread after doInBackground, so the redraw sees the finished counts.
        adapter.loading = false;
        adapter.notifyDataSetChanged();
    }
}
