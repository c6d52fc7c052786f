/*
 * Shows a grid of calendars, each with an icon, a name and a badge for today's event count. In
 * edit mode it adds delete buttons, and a null item becomes an add cell. Counts live in
 * eventCounts, filled by CalendarCountTask, which the constructor starts through loadCounts. The
 * loading flag stops a second task from starting until the first one finishes and redraws.
 * countEvents and getEventCount are package-private so the task can build sums for calendars bound
 * to other uids.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CalendarGridAdapter extends BaseListAdapter<ZCalendar> {
    private boolean editable;
    /**
     * Set by loadCounts and cleared only in CalendarCountTask.onPostExecute.
     */
    boolean loading;
    /**
     * Keyed by calendar uid. A missing key reads as 0 through getEventCount.
     */
    Map<String, Integer> eventCounts = new HashMap<String, Integer>();

    public CalendarGridAdapter(Context context, List<ZCalendar> calendars) {
        super(context, calendars);
        loadCounts();
    }

    /**
     * Sums the stored counts of the calendar's bound uids, and for the main calendar adds the c06
     * uid too. For example, bound uids at 1 and 4 plus c06 at 2 give 7.
     */
    int countEvents(ZCalendar calendar) {
        Set<String> uids = CalendarHelper.getBindUids(calendar);
        if (CalendarHelper.isMainCalendar(calendar)) {
            uids.add("000000000000000000000000000000c06");
        }

        int count = 0;
        if (!uids.isEmpty()) {
            for (String uid : uids) {
                count += getEventCount(uid);
            }
        }
        return count;
    }

    int getEventCount(String uid) {
        // A missing key gives 0 instead of unboxing null.
        return eventCounts.get(uid) == null ? 0 : eventCounts.get(uid);
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final boolean isEditable() {
        return editable;
    }

    public final void loadCounts() {
        if (!loading) {
            loading = true;
            CalendarCountTask task = new CalendarCountTask(this);
            // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
            // so the thread pool is requested explicitly.
            if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    @Override
    public final int getCount() {
        // In edit mode one fewer cell is reported, never below zero: 5 items give 4 cells and 0
        // items stay 0.
        int count = super.getCount();
        if (editable) {
            count -= 1;
            count = count < 0 ? 0 : count;
        }
        return count;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ZCalendar item = getItem(position);
        CalendarViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.calendar_grid_item, parent, false);
            viewHolder = new CalendarViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.calendar_icon);
            viewHolder.info = (TextView) convertView.findViewById(R.id.info);
            viewHolder.eventCount = (TextView) convertView.findViewById(R.id.event_count);
            viewHolder.deleteButton = convertView.findViewById(R.id.delete_calendar);
            viewHolder.addButton = convertView.findViewById(R.id.add_calendar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CalendarViewHolder) convertView.getTag();
        }

        // A null item becomes the add cell: calendar views are hidden and only the add button is
        // shown.
        if (item != null) {
            int iconRes = CalendarHelper.getIconRes(item);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(iconRes);
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(item.name);
            viewHolder.addButton.setVisibility(View.GONE);
            int eventCount = getEventCount(item.uid);
            // The badge is hidden at zero and shows the number up to 9; above that, for example at
            // 12, it reads "9+".
            if (eventCount == 0) {
                viewHolder.eventCount.setVisibility(View.GONE);
            } else {
                viewHolder.eventCount.setVisibility(View.VISIBLE);
                if (eventCount > 9) {
                    viewHolder.eventCount.setText("9+");
                } else {
                    viewHolder.eventCount.setText(String.valueOf(eventCount));
                }
            }

        } else {
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.info.setVisibility(View.GONE);
            viewHolder.eventCount.setVisibility(View.GONE);
            viewHolder.addButton.setVisibility(View.VISIBLE);
        }

        // Delete appears only in edit mode and never on the main calendar.
        if (editable && !CalendarHelper.isMainCalendar(item)) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class CalendarViewHolder {
        public ImageView icon;
        public TextView info;
        public TextView eventCount;
        public View deleteButton;
        public View addButton;
    }
}
