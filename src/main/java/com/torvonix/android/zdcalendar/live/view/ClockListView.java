/*
 * Construction inflates the layout, registers one receiver with both the app context and the local
 * broadcast manager, and starts LoadClocksTask. That task converts each clock to a calendar
 * Instance on a worker thread, then fills the list on the main thread. The static helpers take the
 * view as a parameter so that the separate listener classes can delete, report or offer to delete
 * a clock. unregisterReceivers undoes both registrations.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.live.util.LiveUtils;
import com.torvonix.android.zdcalendar.live.util.ClockLists;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the upcoming clocks as a list, or a clickable image when there are none. It reloads
 * through ClockListViewRefreshReceiver.
 */
public class ClockListView extends RelativeLayout {
    BroadcastReceiver clockReceiver;
    private ListView listView;
    private ImageView emptyView;
    /**
     * The same list object is given to the adapter, so edits here show only after
     * notifyDataSetChanged.
     */
    List<Clock> clocks;
    /**
     * Filled on a worker thread and keyed by clock uuid. A value is null when the clock could not
     * be converted, and a repeated uuid keeps the last instance.
     */
    HashMap<String, Instance> instances = new HashMap<String, Instance>();
    DataChangedListener dataChangedListener;
    ClockTimeLineAdapter adapter;

    public ClockListView(Context context) {
        super(context);
        initViews();
    }

    public ClockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ClockListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    // Builds the calendar instance for a clock, or null if it cannot be converted.
    static Instance toInstance(ClockListView view, Clock clock) {
        Instance instance = new Instance();
        EventDao es = DataProviders.getEventDao(view.getContext());
        RecurrenceManager rm = RecurrenceManager.getInstance();
        // Extras are loaded onto the clock before applyTask converts it into the new Event. When
        // applyTask returns false the result is null, not an Instance without an event.
        es.loadExtras(clock);
        Event event = new Event();
        if (rm.applyTask(clock, event)) {
            instance.event = event;
            instance.time = clock.getAlarmTime();
        } else {
            instance = null;
        }
        return instance;
    }

    /**
     * instance must be non-null, since its event title is read at once. A title over 10 characters
     * is cut, so a 15-character title becomes its first 10 characters plus the blabla string. The
     * title appears only in the message for types 6, 17, 13 and 19; every other type gets the
     * recurrence-removal title and alert.
     */
    static void showDeleteDialog(ClockListView view, Instance instance, Clock clock) {
        String title = instance.event.title;
        if (StringUtils.isNotEmpty(title) && title.length() > 10) {
            title = title.substring(0, 10) + view.getContext().getString(R.string.blabla);
        }
        int type = clock.getType();
        int titleId;
        String message;
        if (type != 6 && type != 17 && type != 13 && type != 19) {
            titleId = R.string.remove_recurrence_title;
            message = view.getContext().getString(R.string.remove_recurrence_alert);
        } else {
            titleId = R.string.prompt;
            message = view.getContext().getString(R.string.delete_event_tip, title);
        }
        // Delete runs ClockListViewDeleteConfirmListener with the same instance and clock. Cancel only
        // dismisses.
        Dialog dialog = DialogFactory.createBuilder(view.getContext()).setTitle(titleId).setMessage(message)
                .setPositiveButton(R.string.delete, new ClockListViewDeleteConfirmListener(view, instance, clock))
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    static void reportClock(Clock clock) {
        // When findTagParts returns null nothing is reported. Otherwise its first two parts and
        // the clock's text form are sent.
        String[] channelAndNode = LiveUtils.findTagParts(clock, 100);
        if (channelAndNode != null) {
            ReportUtils.reportSubscribedAlarm(channelAndNode[0], channelAndNode[1], clock.toString());
        }
    }

    private void initViews() {
        // The same receiver object is registered twice below: globally for the clock-changed and
        // event-changed actions, and locally for the sync action.
        clockReceiver = new ClockListViewRefreshReceiver(this);
        LayoutInflater.from(getContext()).inflate(R.layout.live_clock_list, this);
        listView = (ListView) findViewById(R.id.list);
        emptyView = (ImageView) findViewById(R.id.no_clock);
        emptyView.setOnClickListener(new ClockListViewClickListener(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvonix.android.zdclock.ACTION_LIVE_CLOCK_CHANGED");
        intentFilter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        getContext().registerReceiver(clockReceiver, intentFilter);

        IntentFilter localBroadIntentFilter = new IntentFilter();
        localBroadIntentFilter.addAction("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");

        LocalBroadcastManager.getInstance(
                getContext()).registerReceiver(clockReceiver, localBroadIntentFilter);

        clocks = new ArrayList<Clock>();
        listView.setOnItemClickListener(new ClockListViewItemClickListener(this));
        listView.setOnItemLongClickListener(new ClockListViewItemLongClickListener(this));

        adapter = new ClockTimeLineAdapter(getContext(), clocks);
        listView.setAdapter(adapter);

        // Loading starts at the end of construction, so the list stays empty until onPostExecute
        // fills it.
        new LoadClocksTask().execute();
    }

    static void deleteClock(ClockListView view, Instance instance, Clock clock) {
        Event event = instance.event;
        // The provider is picked by the event's type. The local EVENT_CHANGED broadcast below does
        // not reach this view's receiver, because its local registration covers only the sync
        // action.
        DataProviders.getProvider(view.getContext(), event.type).deleteEvent(event);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        intent.putExtra("CalendarUid", event.calendarUid);
        intent.putExtra("IsCalendarJump", false);
        broadcastManager.sendBroadcast(intent);
        Intent refreshIntent = new Intent("com.torvonix.android.zdcalendar.LIVE_FRESH");
        view.getContext().sendBroadcast(refreshIntent);
        // remove matches by equals, so a clock not in the list leaves it unchanged. Emptying the
        // list swaps in the empty image.
        view.clocks.remove(clock);
        view.adapter.notifyDataSetChanged();
        if (view.clocks.isEmpty()) {
            view.showEmptyView(true);
        }
        // Only clocks for which findTagParts returns parts are logged, with a label made of the
        // two parts and the clock's text joined by underscores.
        String[] channelAndNode = LiveUtils.findTagParts(clock, 100);
        if (channelAndNode != null) {
            String label = channelAndNode[0] + "_" + channelAndNode[1] + "_" + clock.toString();
            EventLogger.logKeyValue("\u5df2\u8ba2\u9605\u95f9\u949f\u5217\u8868",
                    "\u53d1\u73b0\u95f9\u949f\u957f\u6309\u5220\u9664", "\u9891\u9053id_\u8282\u70b9_\u95f9\u949f:" + label);
        }
    }

    public final void unregisterReceivers() {
        // Both calls remove the one receiver registered in initViews. Call this once per view,
        // because Context.unregisterReceiver throws IllegalArgumentException for a receiver it no
        // longer holds.
        if (clockReceiver != null) {
            getContext().unregisterReceiver(clockReceiver);
        }
        if (clockReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(clockReceiver);
        }
    }

    public final void setDataChangedListener(DataChangedListener listener) {
        dataChangedListener = listener;
    }

    /**
     * In this raw AsyncTask, doInBackground runs on a worker thread and onPostExecute on the main
     * thread, so the clocks field is touched only in onPostExecute.
     */
    final class LoadClocksTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            Log.d("test_calendar", "doInBackground");
            // This local list shadows the clocks field and is passed to onPostExecute as the
            // result.
            List<Clock> clocks = ClockLists.upcomingClocks(getContext(), false);
            for (Clock c : clocks) {
                Instance instance = toInstance(ClockListView.this, c);
                instances.put(c.getUuid(), instance);
            }
            return clocks;
        }

        @Override
        protected final void onPostExecute(Object result) {
            List<Clock> cs = (List<Clock>) result;
            // The field is cleared before refilling so that a reload does not duplicate rows. A
            // null or empty result shows the empty image instead of the list.
            clocks.clear();
            if (cs == null || cs.isEmpty()) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
                clocks.addAll(cs);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static interface DataChangedListener {
        void onDataChanged();
    }

    public final void showEmptyView(boolean show) {
        // After each call, exactly one of the list and the empty image is visible.
        if (show) {
            listView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        } else {
            listView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
