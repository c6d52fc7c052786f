/*
 * Shows the upcoming events of one calendar as a list, with a swipeable header for the birthdays
 * that fall on the nearest birthday date. onCreate looks up the calendar and shows the loading
 * panel with the bind status message as its tip, then starts LoadEventsTask only when there is no
 * such message. The task turns each next-alarm clock into a timed Instance, sorts the results and
 * picks the birthday instances of the earliest birthday date. onPostExecute copies both lists into
 * the activity's fields and fills the list, the empty panel and the header pager. A cropped,
 * transformed background bitmap is kept in a shared cache and reused as the header image across
 * loads.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.utils.BitmapCache;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.adapter.BirthdayEventAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.PagerTipView;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.common.screen.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BirthdayEventListActivity extends FragmentActivity {
    private View emptyLayout;
    private View loadingLayout;
    private View listLayout;
    private View headLayout;
    private ImageView nextBackground;
    private ViewPager viewPager;
    private PagerTipView pagerTip;

    private ListView listView;
    private BirthdayEventAdapter eventAdapter;
    private EventDao eventManager;
    /**
     * Both lists are replaced by fresh copies in onPostExecute, and the adapters are built on
     * those copies.
     */
    private List<Instance> events;
    private List<Instance> birthdayEvents;
    /**
     * Holds the latest load; loadEvents cancels it before starting another.
     */
    private AsyncTask<Void, Void, Void> loadTask = null;

    /**
     * Filled once by the background task and reused by later loads while it is non-null.
     */
    private Bitmap headBitmap;
    ZCalendar calendar;
    /**
     * Only written through setDataChanged in this class.
     */
    boolean dataChanged;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives local broadcasts only
     * while the activity exists.
     */
    private BroadcastReceiver eventsChangedReceiver = new EventChangeReceiver(this);
    /**
     * Shared by the top bar's right and back buttons and by the empty panel's add button.
     */
    private View.OnClickListener addEventClickListener = new ListActionClickListener(this);

    public static Intent createIntent(Context context, ZCalendar calendar) {
        Intent intent = new Intent(context, BirthdayEventListActivity.class);
        intent.putExtra("calendar", calendar);

        return intent;
    }

    final void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    void setPagerIndex (int index) {
        // Clamps the index to the last dot, because the pager has one page per birthday but at
        // most MAX_BIRTHDAY_HEADS dots; with 5 dots, page 7 highlights dot 4.
        if (index >= HeadPagerAdapter.MAX_BIRTHDAY_HEADS) {
            index = HeadPagerAdapter.MAX_BIRTHDAY_HEADS - 1;
        }

        pagerTip.setCurrentIndex(index);
    }

    final boolean isLoading() {
        // The loading state is read from the loading panel's visibility rather than kept in a
        // separate flag.
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 切换loading状态。
     * @return 状态发生改变返回true，否则false.
     */
    private boolean setLoading(boolean loading, String loadingTip) {
        // Showing loading hides both the empty and the list panel, while hiding it only hides the
        // loading panel and leaves onPostExecute to pick which panel shows. When the panel is
        // already in the requested state, false is returned and the tip text is not updated.
        boolean change;
        if (loading) {
            change = !isLoading();
            if (change) {
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                ((TextView)loadingLayout.findViewById(R.id.loading_tip)).setText(loadingTip);
            }
        } else {
            change = isLoading();
            if (change) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
        return change;
    }
    final void loadEvents() {
        if (loadTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so only the newest
            // task's lists reach the activity.
            loadTask.cancel(true);
        }
        loadTask = new LoadEventsTask();
        // From Honeycomb on, executeOnExecutor runs the task on the thread pool rather than
        // queuing it behind other AsyncTasks; older versions use execute.
        if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.birthday_event_list);

        emptyLayout = findViewById(R.id.empty_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        listLayout = findViewById(R.id.list_layout);
        headLayout = findViewById(R.id.head_layout);
        listView = (ListView) findViewById(R.id.list);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerTip = (PagerTipView) findViewById(R.id.pager_tip);
        nextBackground = (ImageView) findViewById(R.id.next_bg);

        eventManager = DataProviders.getEventDao(this);
        final CalendarStore calendarDao = DataProviders.getCalendarStore(this);
        // The calendar comes from the store by a fixed uid, not from the intent.
        calendar = calendarDao.getByUid("000000000000000000000000000000c04");

        events = new ArrayList<Instance>();
        birthdayEvents = new ArrayList<Instance>();

        String bindMessage = CalendarHelper.getBindStatusMessage(this, calendar);
        // With a non-null bind message, the loading panel shows that message and no load starts
        // here.
        setLoading(true, bindMessage);
        if (bindMessage == null) {
            loadEvents();
        }

        // TOP BAR
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(calendar.name);
        ViewUtils.ellipsizeToCalendarWidth(tv);
        findViewById(R.id.calendar_color).setBackgroundColor(calendar.color);
        
        findViewById(R.id.title_right_btn).setOnClickListener(addEventClickListener);
        findViewById(R.id.topbarBackBtn).setOnClickListener(addEventClickListener);

        // Registered through LocalBroadcastManager, so only in-process broadcasts with these four
        // actions arrive; onDestroy must unregister through the same manager.
        LocalBroadcastManager lbMgr = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
        filter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        filter.addAction("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH");
        filter.addAction("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START");
        lbMgr.registerReceiver(eventsChangedReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager lbMgr = LocalBroadcastManager.getInstance(this);
        lbMgr.unregisterReceiver(eventsChangedReceiver);

        // The header bitmap reference is cleared here; the bitmap itself stays in the shared
        // cache for later loads.
        if (headBitmap != null) {
            headBitmap = null;
        }
    }
    
    /**
     * Keeps its own lists, so a cancelled or still-running task never touches the activity's
     * lists; only onPostExecute copies them across.
     */
    private final class LoadEventsTask extends AsyncTask<Void, Void, Void> {

        private List<Instance> events = new ArrayList<Instance>();
        private List<Instance> birthdayEvents = new ArrayList<Instance>();

        private LoadEventsTask() {
        }

        @Override
        protected final Void doInBackground(Void... params) {
            // On a cache miss, the background drawable is cropped to its right three quarters and
            // top three quarters. For example, 400x300 gives a crop at x 100 of 300x225, which is
            // then transformed and cached.
            if (headBitmap == null) {
                BitmapCache cache = BitmapCache.getInstance(getApplicationContext());
                Bitmap bitmap = cache.get("2130837985");
                if (bitmap == null) {
                    Drawable drawable = nextBackground.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                    int offsetX = bitmap.getWidth() / 4;
                    Bitmap cropBitmap = Bitmap.createBitmap(bitmap, offsetX, 0,
                            offsetX * 3, bitmap.getHeight() * 3 / 4);
                    Bitmap transformBitmap = BitmapUtils.transform(cropBitmap);
                    cropBitmap.recycle();

                    cache.put("2130837985", transformBitmap);
                    // Read back from the cache after the put, so headBitmap is whatever the cache
                    // holds under that key.
                    bitmap = cache.get("2130837985");
                }

                headBitmap = bitmap;
            }

            List<Clock> clocks = eventManager.getNextAlarmClocks();
            if (!clocks.isEmpty()) {
                // The start of today serves both as every clock's reference time and as the
                // comparator's base.
                long startTime = TimeUtils.getTodayRange()[0];
                Event ev = null;
                long time = 0;
                RecurrenceManager rm = RecurrenceManager.getInstance();
                for (Clock c : clocks) {
                    // Each clock is reset to never-triggered and anchored at today's start before
                    // its next alarm time is computed.
                    c.setLastTriggered(0);
                    c.setReferenceTime(startTime);

                    // A clock whose schedule throws is logged and skipped, so one bad clock does
                    // not stop the rest.
                    try {
                        time = ClockUtils.computeNextAlarmTime(c);
                        c.setAlarmTime(time);
                    } catch (InvalidLoopGapException ex) {
                        ex.printStackTrace();
                        continue;
                    } catch (DateUtils.InvalidDateException e) {
                        e.printStackTrace();
                        continue;
                    }

                    ev = new Event();
                    // applyTask fills the Event from the clock; when it returns false, that clock
                    // adds no instance.
                    if (!rm.applyTask(c, ev)) {
                        ev = null;
                    }

                    if (ev != null) {
                        Instance instance = new Instance();
                        instance.time = time;
                        instance.event = ev;

                        events.add(instance);
                    }
                }

                if (!events.isEmpty()) {
                    Collections.sort(events, new InstanceTimeComparator(BirthdayEventListActivity.this, startTime));
                }

                // 只取最近一天的生日事件
                Time eventTime = new Time();
                // day 0 means no birthday date has been taken yet, since monthDay is never 0.
                int day  = 0;
                int year = 0;
                int month = 0;
                // Walks the sorted instances and keeps birthdays until one falls on a different
                // date. With birthdays on Mar 5, Mar 5 and Mar 9, the first two are kept and the
                // loop stops at Mar 9. Non-birthday instances in between are passed over.
                for (Instance instance : events) {
                    if (EventUtils.isBirthdayEvent(instance.event)) {
                        eventTime.set(instance.time);
                        if (day != 0 && (eventTime.monthDay != day
                                || eventTime.month != month
                                || eventTime.year != year)) {
                            break;
                        }
                        day  = eventTime.monthDay;
                        month = eventTime.month;
                        year  = eventTime.year;

                        birthdayEvents.add(instance);
                    }
                }
            }

            return null;
        }

        /**
         * Cancelling leaves the panels exactly as they were.
         */
        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Void result) {
            BirthdayEventListActivity.this.events = new ArrayList<Instance>(events);
            BirthdayEventListActivity.this.birthdayEvents = new ArrayList<Instance>(birthdayEvents);

            // A non-empty list gets a new adapter and click listener; otherwise the empty panel
            // shows, with its add button wired.
            if (BirthdayEventListActivity.this.events != null && !BirthdayEventListActivity.this.events.isEmpty()) {
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                eventAdapter = new BirthdayEventAdapter(BirthdayEventListActivity.this,
                        BirthdayEventListActivity.this.events, calendar.color);
                listView.setAdapter(eventAdapter);
                listView.setOnItemClickListener(new EventItemClickListener(BirthdayEventListActivity.this));
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);

                findViewById(R.id.add_event).setOnClickListener(addEventClickListener);
            }

            // The header shows only when at least one birthday falls on the nearest birthday date.
            if (BirthdayEventListActivity.this.birthdayEvents.isEmpty()) {
                headLayout.setVisibility(View.GONE);
            } else {
                headLayout.setVisibility(View.VISIBLE);
                nextBackground.setImageBitmap(headBitmap);

                HeadPagerAdapter adapter = new HeadPagerAdapter(BirthdayEventListActivity.this,
                        BirthdayEventListActivity.this.birthdayEvents);
                viewPager.setAdapter(adapter);
                viewPager.setOnPageChangeListener(new EventPageChangeListener(BirthdayEventListActivity.this));
                // With 7 birthdays there are 5 dots, and with 1 birthday the dots are hidden.
                int pageTipCount = Math.min(HeadPagerAdapter.MAX_BIRTHDAY_HEADS,
                        BirthdayEventListActivity.this.birthdayEvents.size());
                if (pageTipCount <= 1) {
                    pagerTip.setVisibility(View.GONE);
                } else {
                    pagerTip.setVisibility(View.VISIBLE);
                    pagerTip.setCount(pageTipCount);
                }

                setPagerIndex(0);
            }

            // Loading is hidden last, after the visible panel has been chosen.
            setLoading(false, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The logger's pause and resume calls are paired with the activity's onPause and onResume.
        EventLogger.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The reporting session runs from onStart to onStop.
        FlurryReporter.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryReporter.endFlurrySession(this);
    }

    /**
     * Pages the birthday instances one per page, reusing three inflated header views.
     */
    static final class HeadPagerAdapter extends android.support.v4.view.PagerAdapter {

        /**
         * Caps only the dot count and the dot index; getCount is not capped.
         */
        static final int MAX_BIRTHDAY_HEADS = 5;

        Activity activity;
        private List<View> views;
        private List<Instance> instances;

        public HeadPagerAdapter(Activity activity, List<Instance> instances) {
            if (instances == null) {
                throw new IllegalArgumentException();
            }

            this.activity = activity;
            this.views = new ArrayList<View>();
            final LayoutInflater inflater = LayoutInflater.from(activity);
            // 3个页面视图循环复用
            for (int i = 0; i < 3; ++i) {
                // Inflated without a parent; each view is attached in instantiateItem.
                views.add(inflater.inflate(R.layout.birthday_event_list_head, null));
            }

            this.instances = instances;
        }

        @Override
        public final int getCount() {
            return instances.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Views are not removed here; instantiateItem detaches a reused view instead.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Instance instance = null;
            if (position < instances.size()) {
                instance = instances.get(position);
            }

            // Any three consecutive positions map to three different views. ViewPager's default
            // offscreen limit of one keeps at most three adjacent pages alive.
            View view = views.get(position % 3);
            // A reused view that is still attached is detached before being added again.
            if (view.getParent() != null) {
                container.removeView(view);
            }

            Event ev = instance.event;
            String desc = ev.title;
            if (desc == null) {
                desc = "";
            }
            TextView tv = (TextView) view.findViewById(R.id.next_desc);
            // The title is shortened to fit the TextView's paint before it is put into the text.
            String title = ViewUtils.ellipsizeTextByPaint(desc, tv.getPaint(), 10);
            // A negative age means no age text is inserted.
            int age = EventUtils.getAge(instance);
            SimpleDate today = SimpleDate.today();
            SimpleDate eventDate = SimpleDate.fromMillis(instance.time);
            int days = SimpleDate.daysBetween(today, eventDate);
            // For the event's own day, the today string is used; otherwise the string carries the
            // day count.
            if (days == 0) {
                desc = activity.getString(R.string.birthday_list_head_desc_today, EventUtils.NAME_SLOT);
            } else {
                desc = activity.getString(R.string.birthday_list_head_desc, EventUtils.NAME_SLOT, days);
            }

            // The age text, when present, goes between the two parts.
            String[] parts = EventUtils.splitAtAgeMarker(desc, title);
            SpannableString ss = null;
            if (age < 0) {
                ss = new SpannableString(parts[0] + parts[1]);
            } else {
                String ageStr = activity.getString(R.string.x_age, age);
                ss = new SpannableString(parts[0] + ageStr + parts[1]);
                ForegroundColorSpan clrSpan = new ForegroundColorSpan(activity.getResources()
                        .getColor(R.color.birthday_event_list_head_age));
                // The color span covers exactly the age text: for parts[0] "Tom is " and ageStr
                // "30", it spans 7 to 9.
                int sPos = parts[0].length();
                int ePos = sPos + ageStr.length();
                ss.setSpan(clrSpan, sPos, ePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(ss);

            ImageView iv = (ImageView)view.findViewById(R.id.next_icon);
            Drawable icon = EventUtils.loadUserIconDrawable(activity, ev.iconPath);
            iv.setImageDrawable(icon);

            // A new listener bound to this instance replaces the old one each time the view is
            // reused.
            view.setOnClickListener(new InstanceViewClickListener(this, instance));

            container.addView(view);
            return view;
        }

        public final void b(View view, int position) {
        }
    }
}
