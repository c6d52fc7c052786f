/*
 * Supplies per-day cell data to the month table. loadRange queries event instances for a date
 * range, adds menstrual entries, and stores each day's list in a date-sorted map. getDayData reads
 * that map and falls back to one shared empty cell for days without data. clearDay drops a single
 * day.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;

import com.torvonix.android.calendartable.model.DateRangeListener;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.cell.EventDayCell.CellData;
import com.torvonix.android.zdcalendar.util.MenstrualEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

final class MonthDataProvider implements DateRangeListener.DataProvider {

    final MonthlyCalendarFragment fragment;
    /**
     * The map persists between loads, and cells are reused, so days outside the loaded range keep
     * their earlier lists.
     */
    private TreeMap<SimpleDate, CellData> dateEvents;

    MonthDataProvider(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    /**
     * Created lazily once and shared by every day without a cell. It keeps the cell style present
     * when it was created, and changing it would change all such days.
     */
    private CellData blankDay;

    @Override
    public final Object getDayData(SimpleDate date) {
        CellData data = dateEvents.get(date);

        if (data == null) {
            if (blankDay == null) {
                blankDay = new CellData();
                blankDay.style = fragment.cellStyle;
                blankDay.instances = Collections.emptyList();
            }
            data = blankDay;
        }

        return data;
    }

    @Override
    public final void loadRange(Context context, SimpleDate start,
            SimpleDate end) {

        // The style is ensured first because new cells below take fragment.cellStyle.
        fragment.ensureCellStyle();

        if (dateEvents == null) {
            dateEvents = new TreeMap<SimpleDate, CellData>();
        }

        // subMap includes start and excludes end, and it is a live view, so the loop below changes
        // cells stored in the map.
        SortedMap<SimpleDate, CellData> range =
            dateEvents.subMap(start, end);

        // Existing cells in the range are emptied rather than removed, so days that lost all their
        // events show no instances after the reload.
        for (CellData data : range.values())
            data.instances = Collections.emptyList();

        TreeMap<SimpleDate, List<Instance>> events =
                DataProviders
                .getInstances(context).queryInstances(start, end);

        TreeMap<SimpleDate, Instance> menstrualInstances = MenstrualEvents
                .getMenstrualEvents(fragment.appContext, start, end);

        List<Instance> instances;

        // merge the menstrual entries into the day lists
        for (SimpleDate date : menstrualInstances.keySet()) {
            // A day with only a menstrual entry gets a new one-item list. Each touched list is
            // re-sorted so the entry lands in Instance order.
            instances = events.get(date);
            if (instances == null) {
                instances = new ArrayList<Instance>(1);
                events.put(date, instances);
            }
            instances.add(menstrualInstances.get(date));
            Collections.sort(instances);
        }

        CellData data;
        // Only days returned by the query get cells filled. Other days keep either their emptied
        // cell or the blank fallback.
        for (SimpleDate date : events.keySet()) {
            data = dateEvents.get(date);
            if (data == null) {
                data = new CellData();
                data.style = fragment.cellStyle;
                dateEvents.put(date, data);
            }
            data.instances = events.get(date);
        }
    }

    @Override
    public final void clearDay(SimpleDate date) {
        // After removal, getDayData returns the shared blank cell for that day until a later load
        // fills it again.
        dateEvents.remove(date);
    }
}
