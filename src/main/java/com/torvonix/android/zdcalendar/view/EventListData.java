/*
 * Caches event instances grouped by date for the list, along with the loaded date bounds. The flat
 * row sequence is each date's title row followed by its instances, in map key order. positions
 * maps the flat index of each title row to its date. loadMore extends a copy of the map by whole
 * steps of days and hands it to ApplyDataRunnable on the UI handler. loadDate extends the live map
 * directly.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.mapper.EventDataFactory;
import com.torvonix.android.zdcalendar.event.model.Instance;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 用于为事件列表提供数据
 */
final class EventListData {

    final EventListView list;
    /**
     * Used only to get the EventDataFactory instance when querying.
     */
    private Context context;

    /** 最后一次更新数据的日期 */
    private SimpleDate today;
    /** 已缓存的日期范围边界 */
    private SimpleDate rangeStart;
    /**
     * Both bounds are created lazily as copies of today. loadAround moves rangeEnd to earlier
     * dates and rangeStart to later ones, and both are changed in place with copyFrom.
     */
    private SimpleDate rangeEnd;
    /** 按日期分组的事件实例 */
    TreeMap<SimpleDate, List<Instance>> rows;
    /** 标题行的位置，用于快速查找行 */
    SparseArray<SimpleDate> positions;

    public EventListData(EventListView list, Context context) {
        this.list = list;
        today = SimpleDate.today();
        this.context = context;
        rows = new TreeMap<SimpleDate, List<Instance>>();
        positions = new SparseArray<SimpleDate>();
    }

    /**
     * Counts instance rows plus one title row per date. Example: {d1:[a,b], d2:[]} gives 2 + 0 + 2
     * = 4.
     */
    private static int countRows(TreeMap<SimpleDate, List<Instance>> rows) {
        int count = 0;
        Collection<List<Instance>> instancesList = rows.values();
        for (List<Instance> instances : instancesList) {
            count += instances.size();
        }
        count += instancesList.size();
        return count;
    }

    /**
     * Queries the factory for the span and removes, in place, instances whose calendar uid is not
     * in list.visibleCalendarIds. Each surviving non-empty list is sorted and put into rowsMap,
     * replacing any earlier list for that date. Dates left empty are not added.
     */
    private void loadRange(TreeMap<SimpleDate, List<Instance>> rowsMap, SimpleDate start, SimpleDate end) {
        EventDataFactory factory = EventDataFactory.getInstance(context);
        TreeMap<SimpleDate, List<Instance>> result = factory.queryInstances(start, end);

        // 过滤掉无效账户的事件数据
        for (SimpleDate date : result.keySet()) {
            List<Instance> instances = result.get(date);
            if (instances != null) {
                // 移除非有效账户的事件实例
                for (Iterator<Instance> itr = instances.iterator(); itr.hasNext();) {
                    Instance instance = itr.next();
                    if (!list.visibleCalendarIds.contains(instance.event.calendarUid)) {
                        itr.remove();
                    }
                }
                // 排序result中的事件实例
                if (!instances.isEmpty()) {
                    Collections.sort(instances);
                    rowsMap.put(date, instances);
                }
            }
        }
    }

    private void loadAround(TreeMap<SimpleDate, List<Instance>> rowsMap, SimpleDate around, boolean sync) {
        // Called for their side effect of creating the bounds before they are compared.
        getRangeStart();
        getRangeEnd();

        // Loads only when around lies outside [rangeEnd, rangeStart). Example: with rangeEnd Mar 1
        // and rangeStart Mar 10, an around of Feb 20 queries Feb 20 to Mar 1 and sets rangeEnd to
        // Feb 20.
        if (!around.isSameOrAfter(rangeEnd) || !around.isBefore(rangeStart)) {
            if (around.isBefore(rangeEnd)) { // 向前查询
                loadRange(rowsMap, around, rangeEnd);
                rangeEnd.copyFrom(around);
            } else { // 向后查询
                loadRange(rowsMap, rangeStart, around);
                rangeStart.copyFrom(around);
            }

            if (sync) {
                // The array is copied only when the map is not the live rows, so the visible
                // positions stay untouched until the new map is applied.
                rebuildPositions(rowsMap, rowsMap != rows);
            }
        }
    }

    /**
     * Rebuilds the title-row index from rowsMap. With cloneArray, a copy is filled and then
     * assigned to the field. Without it, the live array is cleared and refilled in place.
     */
    void rebuildPositions(TreeMap<SimpleDate, List<Instance>> rowsMap, boolean cloneArray) {
        SparseArray<SimpleDate> positions = this.positions;
        if (cloneArray) {
            // SparseArray.clone exists only from API 14, so older versions copy entry by entry.
            if (Build.VERSION.SDK_INT >= 14) {
                positions = positions.clone();
            } else {
                SparseArray<SimpleDate> copy = new SparseArray<SimpleDate>(positions.size());
                for (int i = 0, size = positions.size(); i < size; ++i) {
                    copy.append(positions.keyAt(i), positions.valueAt(i));
                }
                positions = copy;
            }
        }
        positions.clear();
        int i = 0;
        for (Map.Entry<SimpleDate, List<Instance>> row : rowsMap.entrySet()) {
            // Example: {d1:[a,b], d2:[c]} gives keys 0 for d1 and 3 for d2.
            positions.put(i, row.getKey());
            i += row.getValue().size() + 1; // 加上标题行
        }

        if (cloneArray) {
            this.positions = positions;
        }
    }

    /**
     * Extends a clone of rows by range days past the later bound (range > 0) or before the earlier
     * bound (range < 0). It makes at most two steps and stops once at least 15 rows are added.
     * Example: with range 45, it loads to rangeStart + 45 days and, if fewer than 15 rows arrive,
     * to + 90. The bounds change at once, but rows are swapped in only when the posted runnable
     * runs. The returned count can therefore come before the UI sees the data. A range of 0 does
     * nothing and returns 0.
     */
    public int loadMore(int range, OnLoadedListener listener) {
        if (range != 0) {
            int added = 0;
            SimpleDate beginning = range > 0 ? getRangeStart() : getRangeEnd();
            // Copied because loadAround changes the bounds in place, and the stepping must not
            // move this local date along with them.
            beginning = beginning.copy();

            TreeMap<SimpleDate, List<Instance>> data = (TreeMap<SimpleDate, List<Instance>>) rows.clone();

            int oldSize = countRows(data);
            // 最多查找2次，直到获得至少15项新数据
            for (int i = 0; i < 2 && added < 15; ++i) {
                beginning.addDays(range);
                loadAround(data, beginning, false);
                added = countRows(data) - oldSize;
            }

            // 已经没有数据可以加载了
            if (range > 0) {
                // Fewer than 5 new rows marks that end of the list as exhausted, which stops
                // further automatic loads.
                list.reachedBottom = added < 5;
            } else {
                list.reachedTop = added < 5;
            }

            // 必须要保证今日分类在数据有效区间内
            SimpleDate today = SimpleDate.today();
            if (!data.containsKey(today)) {
                // Today's title row is always present, even with no events, so it can be found and
                // selected.
                data.put(today, Collections.<Instance>emptyList());
            }

            list.uiHandler.post(new ApplyDataRunnable(this, data, listener, added));

            return added;
        } else {
            return 0;
        }
    }

    /**
     * Synchronized, because loadMore can run on the scroll handler's thread while other callers
     * use the bounds.
     */
    public synchronized SimpleDate getRangeStart() {
        if (rangeStart == null) {
            rangeStart = today.copy();
        }
        return rangeStart;
    }

    /**
     * Linear scan over the date groups. Example: {d1:[a,b]} gives the title for p 0 and b for p 2.
     * Any p past the last row returns null.
     */
    public ListRow getRowAt(int p) {
        int loopPos = 0;
        ListRow row = null;

        // get date row
        for (Map.Entry<SimpleDate, List<Instance>> entry : rows.entrySet()) {
            List<Instance> value = entry.getValue();
            int rowCount = value.size() + 1;
            if (p >= loopPos && p < loopPos + rowCount) {
                row = new ListRow();
                row.date = entry.getKey();
                row.instance = p == loopPos ? null : value.get(p - loopPos - 1);
                break;
            }
            loopPos += rowCount;
        }

        return row;
    }

    /**
     * 获取指定日期中的事件实例列表
     */
    public List<Instance> getInstances(SimpleDate date) {
        return rows.get(date);
    }

    /**
     * Returns the flat index of the date's title row, or -1 when that date is not loaded.
     */
    public int getPositionOf(SimpleDate date) {
        int loopPos = 0;

        // get date row
        for (Map.Entry<SimpleDate, List<Instance>> entry : rows.entrySet()) {
            if (entry.getKey().equals(date)) {
                return loopPos;
            }
            loopPos += entry.getValue().size() + 1;
        }

        return -1;
    }

    public synchronized SimpleDate getRangeEnd() {
        if (rangeEnd == null) {
            rangeEnd = today.copy();
        }
        return rangeEnd;
    }

    /**
     * 获取一维数据行中指定位置的日期行的日期
     */
    public SimpleDate getDateAt(int position) {
        // Returns null for any index that is not a title row. Callers use this to find the title
        // rows.
        return positions.get(position);
    }

    /**
     * Drops all data and recreates both bounds at the new current day.
     */
    public void reset() {
        rows.clear();
        positions.clear();
        today = SimpleDate.today();
        rangeStart = rangeEnd = null;
        getRangeEnd();
        getRangeStart();
    }

    /**
     * 将已加载的数据范围扩展到指定日期
     */
    public void loadDate(SimpleDate d) {
        // Works on the live map and rebuilds positions in place. The adapter is not notified here.
        loadAround(rows, d, true);
    }

    public int getRowCount() {
        return countRows(rows);
    }
}
