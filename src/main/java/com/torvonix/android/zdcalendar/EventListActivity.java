/*
 * Lists the events of the calendars with status 0, starting on the calendar passed in the
 * "calendar" extra, or on the first calendar when that one is not found. onCreate wires up the top
 * bar, the list view, the floating date header and the loading views, then either shows a bind
 * status message in the loading overlay or reloads the list. The loading state exists only as the
 * visibility of loadingAllView, and the add and back-to-today buttons stay hidden while it shows.
 * The click, date-change and broadcast handlers are helper objects that hold this activity; the
 * receiver covers six local actions from onCreate until onDestroy.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.TimeFormatter;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.EventListView;

import java.util.Date;
import java.util.List;

public class EventListActivity extends FragmentActivity {

    /**
     * Position of the shown calendar in calendars. It stays 0 when there is no calendar extra or
     * the calendar is not found.
     */
    private int calendarIndex;
    /**
     * Calendar from the launching intent, used only to pick calendarIndex. It is null when the
     * extra is absent.
     */
    private ZCalendar calendar;

    private View backButton;
    private View backToTodayButton;
    private View addEventButton; // 新建Event按钮
    EventListView eventListView;
    TextView floatDateView; // 滚动日期

    TextView floatIntervalView; // 滚动距离某日时间

    private TextView titleView; // 顶部标题
    private View colorView; // 顶部背景颜色

    private View loadingEarlierView;
    private View loadingLatterView;
    private View loadingAllView; // 顶部Loading进度条
    View floatTitle; // 合并loading头部之后的View

    private TimeFormatter timeFormatter;
    StyleSpan normalSpan; // 非初始化文字样式
    AbsoluteSizeSpan titleSizeSpan; // 中文日期字体大小
    /**
     * Calendars with status 0, in store order; getCurrentCalendar indexes into this list.
     */
    private List<ZCalendar> calendars;
    int currentYear; // 今年的value

    /**
     * True when the overlay was opened with a bind status message instead of a reload.
     */
    private boolean loadingTipShown; // 正在Loading中

    /**
     * Cleared by disableRefresh and set back to true on every onResume.
     */
    boolean refreshEnabled = true; // 是否需要刷新Adapter

    /**
     * The calendar travels as a Parcelable extra, which loadCalendarFromIntent reads back.
     */
    public static Intent createIntent(Context context, ZCalendar calendar) {
        Intent intent = new Intent(context, EventListActivity.class);
        intent.putExtra("calendar", calendar);
        return intent;
    }

    private void loadCalendarFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Overwrites the field, so an intent without the extra leaves calendar null.
            calendar = intent.getParcelableExtra("calendar");
        }
    }

    // 滚动到今天
    void scrollToToday() {
        eventListView.scrollToDate(SimpleDate.today(), true);
    }

    // 在当前日历中添加事件
    void addEvent(Date date) {
        // The analytics event is logged only when openEventEditor reports that it opened the
        // editor.
        if (EventUtils.openEventEditor(this, getCurrentCalendar(), date)) {
            EventLogger.logKeyValue("默认日历行为分布", "列表视图",
                    "添加事件");
        }
    }

    boolean toggleLoading(boolean loading) {
        // Shorthand that never sets a tip and returns whether the overlay state changed.
        return setLoading(loading, null);
    }

    private boolean setLoading(boolean loading, String tip) {
        // Returns true only on a real transition. For example, calling it with true while already
        // loading returns false and keeps the earlier tip text.
        boolean changed;
        if (loading) {
            changed = !isLoading();
            if (changed) {
                loadingAllView.setVisibility(View.VISIBLE);
                addEventButton.setVisibility(View.GONE);
                backToTodayButton.setVisibility(View.GONE);
                TextView tipTextView = (TextView) loadingAllView
                        .findViewById(R.id.loading_tip);
                tipTextView.setText(tip);
            }
        } else {
            changed = isLoading();
            if (changed) {
                loadingAllView.setVisibility(View.GONE);
                addEventButton.setVisibility(View.VISIBLE);
                backToTodayButton.setVisibility(View.VISIBLE);
            }
        }
        return changed;
    }

    final ZCalendar getCurrentCalendar() {
        // Returns null until onCreate loads calendars. After that, calendarIndex must be a valid
        // position in the list.
        return calendars == null ? null : calendars.get(calendarIndex);
    }

    final boolean isLoading() {
        // The loading state is read from the overlay's visibility, so loadingAllView must already
        // be found when this is called.
        return loadingAllView.getVisibility() == View.VISIBLE;
    }

    boolean disableRefresh() {
        // Always returns false, and the flag stays off until the next onResume.
        refreshEnabled = false;
        return false;
    }

    /**
     * These listeners are built along with the activity, holding a reference to it, and are
     * attached to views in onCreate.
     */
    private View.OnClickListener backClickListener = new EventListClickListener(this);

    private View.OnClickListener addClickListener = new AddEventClickListener(this);

    private EventListView.OnDateChangedListener dateChangedListener = new EventListDateListener(this);

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver syncReceiver = new EventListChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list);
        // 返回主界面，返回今天事件，添加事件按钮
        backButton = findViewById(R.id.topbarBackBtn);
        backButton.setOnClickListener(backClickListener);

        backToTodayButton = findViewById(R.id.back_to_today);
        backToTodayButton.setOnClickListener(backClickListener);

        addEventButton = findViewById(R.id.add_event);
        addEventButton.setOnClickListener(addClickListener);
        // 标题
        titleView = (TextView) findViewById(R.id.title);

        // 颜色块
        colorView = findViewById(R.id.calendar_color);

        // Listview
        eventListView = (EventListView) findViewById(R.id.event_list);

        // 事件头部
        floatTitle = findViewById(R.id.float_title);
        floatDateView = (TextView) floatTitle.findViewById(R.id.date);
        floatIntervalView = (TextView) floatTitle.findViewById(R.id.date_interval);

        // Loading进度条
        loadingEarlierView = findViewById(R.id.loading_earlier);
        loadingLatterView = findViewById(R.id.loading_latter);
        loadingAllView = findViewById(R.id.loading_all);

        // Must run before the index search below, which compares the intent's calendar uid with
        // each candidate.
        loadCalendarFromIntent();

        // 日历分类
        calendars = DataProviders.getCalendarStore(getApplicationContext()).getByStatus(new int[] { 0 });
        if (calendar != null) {
            int index = 0;
            boolean found = false;
            // Example: with calendars A, B and C and an extra whose uid matches B, the loop stops
            // at index 1. A uid that matches none leaves the index at 3, which is then reset to 0.
            for (ZCalendar candidate : calendars) {
                if (candidate.uid.equals(calendar.uid)) {
                    found = true;
                    break;
                }
                index++;
            }
            // 未找到时使用第一个日历
            if (!found) {
                index = 0;
            }
            this.calendarIndex = index;
        }

        // 初始化标题和颜色
        ZCalendar calendar = getCurrentCalendar();
        titleView.setText(calendar.name);
        titleView.getPaint().setFakeBoldText(true);// 设置字体和加粗
        colorView.setBackgroundColor(calendar.color);
        timeFormatter = new TimeFormatter(getApplicationContext(), CalendarUtils.getChinaLocale());
        timeFormatter.setFlags();
        // 时间
        currentYear = SimpleDate.today().getYear();
        normalSpan = new StyleSpan(android.graphics.Typeface.NORMAL);
        titleSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.event_list_title_text_size));
        // 初始化
        eventListView.setCalendars(calendars);
        // The list starts at calendarIndex, which matches the title and color set above.
        eventListView.setSelectedPosition(calendarIndex);
        eventListView.setDateChangedListener(dateChangedListener);
        eventListView.setLoadingViews(floatTitle, loadingEarlierView,
                loadingLatterView);

        String bindStatusMsg = CalendarHelper.getBindStatusMessage(this, getCurrentCalendar());
        // A bind status message takes over the overlay and skips the reload. Otherwise the overlay
        // opens with no tip and the list reloads.
        if (bindStatusMsg != null) {
            setLoading(true, bindStatusMsg);
            loadingTipShown = true;
        } else {
            setLoading(true, null);
            eventListView.reload();
            loadingTipShown = false;
        }

        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
        // A single receiver handles the sync, change, CalDAV, birthday-save and loading-finished
        // actions, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
        filter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        filter.addAction("com.torvonix.android.zdcalendar.action.SYNC_CALDAV");
        filter.addAction("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH");
        filter.addAction("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START");
        filter.addAction("com.torvonix.android.zdcalendar.action.LOADING_FINISHED");
        instance.registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
        instance.unregisterReceiver(syncReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the calendar field is refreshed here; the selected index, the title and the list
        // are not recomputed.
        loadCalendarFromIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventLogger.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables adapter refresh each time the screen comes back to the foreground.
        refreshEnabled = true;
        EventLogger.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryReporter.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryReporter.endFlurrySession(this);
    }
}
