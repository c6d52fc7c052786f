/*
 * Drives a calendar screen with a month grid (CalendarView), a week strip (WeekView) and a note
 * list that shows the selected day's instances together with optional ad headers and a card
 * footer. Both views read day data from one DateRangeListener. In month mode the CalendarPager
 * pages across calendarList, and in week mode it pages across day numbers. onCreate sets
 * appContext and the ad loader; onCreateView builds the views, shared paints, listeners and local
 * receivers; onResume and onPause register with and leave the EventBus and the shake detector.
 * Selection lives in selectedIndex and selectedCalendarId, and getSelectedDate reads
 * monthSelection or weekSelection depending on the switcher's mode. cellStyle and the paints in
 * ResourceCache are shared with the day cells, so a calendar switch writes them before the views
 * refresh.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torvonix.android.calendartable.model.DateRangeListener;
import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.model.DayNode;
import com.torvonix.android.calendartable.util.CalendarUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.v2.WeekView2;
import com.torvonix.android.calendartable.view.DrawingCachePager;
import com.torvonix.android.common.PackageChecker;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.weather.model.CurrentWeather;
import com.torvonix.android.zdcalendar.ContactsBirthdayHelper;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.TimeChangeManager;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.adapter.CardListAdapter;
import com.torvonix.android.zdcalendar.analytics.ChannelChecker;
import com.torvonix.android.zdcalendar.analytics.EncodedStrings;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.events.EventBus;
import com.torvonix.android.zdcalendar.events.EventWrapper;
import com.torvonix.android.zdcalendar.events.SplashScrollEvent;
import com.torvonix.android.zdcalendar.card.AdBannerCard;
import com.torvonix.android.zdcalendar.card.AdIconCard;
import com.torvonix.android.zdcalendar.card.BaseCard;
import com.torvonix.android.zdcalendar.card.CardFactory;
import com.torvonix.android.zdcalendar.card.DynamicLinearLayout;
import com.torvonix.android.zdcalendar.cell.EventDayCell;
import com.torvonix.android.zdcalendar.cell.HeaderCell;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.fragment.DatePickerDialog;
import com.torvonix.android.zdcalendar.live.util.LiveNotice;
import com.torvonix.android.zdcalendar.live.util.LiveUtils;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.CaldavSyncService;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.FestivalUtils;
import com.torvonix.android.zdcalendar.util.ResourceCache;
import com.torvonix.android.zdcalendar.util.ShakeDetector;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.util.ReflectUtil;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.util.WeatherIconMapper;
import com.torvonix.android.zdcalendar.view.CalendarPager;
import com.torvonix.android.zdcalendar.view.CalendarSwitcher;
import com.torvonix.android.zdcalendar.view.CoverFitDrawable;
import com.torvonix.android.zdcalendar.view.CoverLayout;
import com.torvonix.android.zdcalendar.view.DropDownListView;
import com.torvonix.android.zdcalendar.view.InfoNoteGroup;
import com.torvonix.android.zdcalendar.view.MonthlyCalendarIndicator;
import com.torvonix.android.zdcalendar.view.MyShade;
import com.torvonix.android.zdcalendar.view.SoloLargeAdView;
import com.torvonix.android.zdcalendar.view.WeekView;
import com.torvonix.android.zdclock.logic.impl.CardLogicImpl;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.common.screen.LunarCalendar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many of the listener objects below are separate classes built with this fragment and call back
 * into its package-private methods, so those methods work as the fragment's internal interface.
 * They should be changed together with those listeners.
 */
public class MonthlyCalendarFragment extends Fragment {

    // 日历的id
    private static final String GOOGLE_H_CNHOLIDAY = "000000000000000000000000000000c07";
    /**
     * Calendar uids compared against ZCalendar.uid, never parsed. Outside a China locale,
     * loadCalendars and showCalendarSelector drop calendars carrying either of the two holiday
     * uids.
     */
    private static final String GOOGLE_K_CNHOLIDAY = "000000000000000000000000000000c08";
    /**
     * isMonthlyCalendar and shouldShowSoloAd compare selectedCalendarId with this uid, and
     * selectCalendar uses it to choose between the clock panel and fullView. Only the calendar
     * with this uid gets the card footer and the banner ads in the note list.
     */
    private static final String GLOBAL_CALENDAR_UID = "000000000000000000000000000000c00";

    /**
     * Sent with the event detail intent when a note row is clicked.
     */
    private static final int REQUEST_CODE_EVENT_EDITOR = 1;

    /**
     * Application context taken in onCreate. onCreateView, the adapters and most helpers read it,
     * so it must be set before any of them run.
     */
    Context appContext;
    CalendarPager calendarPager;
    CalendarView calendarView;
    WeekView weekView;// 周视图
    DropDownListView noteList;// 备忘
    private View weekArea;
    private TextView yearMonthView;

    ImageView monthBackToTodayButton;// 月视图中回到今天按钮
    View weekBackToTodayButton;// 周视图中回到今天按钮
    ViewGroup calendarArea;
    View topbarBackButton;
    private View openSidebarButton;
    private TextView titleView; // 日历标题
    private View calendarColorBar; // 日历标题前面的颜色块指示器
    CoverLayout coverLayout;
    View titleArrow;

    private TextView tempView;
    private TextView dateInfoView;
    private ImageView weatherIconView;
    TextView jumpToDateView;// 跳转到日期
    private ImageView openEventListIcon;
    private ImageView chooseBgIcon; // 更改背景图片
    private ImageView configButtonIcon;
    private View loadingProgress; // 加载日历时，显示Progress
    View calendarConfigButton;
    private TextView eventCountView; // 日历事件总数
    private TextView dayView;
    private View rootView;
    private TextView dayTextView;
    private View topbarDivider; // 顶部日期栏的分隔线
    Button addEventButton; // 添加事件
    MonthlyCalendarIndicator calendarIndicator;
    private ViewGroup clockPanel;
    View fullView;
    AdIconCard iconCard;

    CalendarSwitcher calendarSwitcher;
    List<ZCalendar> calendarList;
    /**
     * Index into calendarList of the calendar on screen. selectCalendar writes it directly only in
     * week mode; in month mode it moves the pager to the index. getSelectedCalendar and
     * isSwipeable read it without a bounds check.
     */
    int selectedIndex;
    String selectedCalendarId;
    /**
     * Uids of calendars whose instances reach the note list, built by updateCalendarIds from the
     * selected calendar's bound uids. After that call it always holds GOOGLE_H_CNHOLIDAY. The same
     * set object is handed to cellStyle.
     */
    private Set<String> visibleCalendarIds;
    /**
     * Source of DayNode data for both views. Its loaded range decides whether loadNotes and
     * updateDayInfo find a node for a date.
     */
    DateRangeListener calendarPagerAdapter;
    CalendarView.MonthInfo monthSelection;
    WeekView.WeekRow weekSelection;
    /**
     * Shared style object for every EventDayCell, created lazily by ensureCellStyle. Code that
     * writes a field should call ensureCellStyle first and refresh the views afterwards.
     */
    EventDayCell.CellStyle cellStyle;

    /**
     * Set to false in onCreate and handed to DatePickerDialog.setDate each time the picker opens.
     */
    boolean dateDialogShown;
    /**
     * First day of the week handed to both views. onCreateView reads it from preferences, and
     * onResume replaces it only with 1 or 2.
     */
    private int weekStart = 1;
    /**
     * Kept only when GuideManager reports guides to show. Its being null or not selects the branch
     * in loadCalendars.
     */
    GuideManager festivalHelper;
    private SoundPlayer soundPlayer;
    private ShakeDetector shakeDetector;

    /**
     * Makes onResume() handle the launch intent only once.
     */
    private boolean firstResume = true;

    public boolean resumed = true;

    /**
     * Cached current day. It changes only in onTodayChanged and in onResume when the outdated flag
     * is set. Every today comparison and the jump-to-today action read this copy, not the clock.
     */
    Calendar today = Calendar.getInstance();

    CoverFitDrawable backgroundDrawable;
    /**
     * backgroundWidth and backgroundHeight are the target size for decoded background bitmaps.
     * updateBackground computes them the first time either one is 0.
     */
    int backgroundWidth;
    int backgroundHeight;
    /**
     * Id of the background on show. updateBackground sets it to "0" whenever the default is used,
     * so a later request for "0" is skipped.
     */
    String backgroundId;

    /**
     * Created in onCreate. onCreateView dereferences it outside simplified Chinese, so onCreate
     * must run first.
     */
    private com.pingstart.adsdk.PingStartNative adLoader;
    List<CardSchema> cardSchemas;
    List<BaseCard> cards;
    /**
     * cardLayout is built lazily by showCards. While it is null, refreshAdFlags keeps the note
     * list footer off, and onCreateView leaves the card height out of the note list height.
     */
    DynamicLinearLayout cardLayout;
    CardListAdapter cardAdapter;

    PopupWindow festivalPopup;
    /**
     * Built on the first showDatePicker call and reused afterwards, with only the date reset each
     * time.
     */
    DatePickerDialog datePickerDialog;

    /**
     * Filled during view creation and flushed in onPause().
     */
    List<EventLogger.PendingEvent> pendingEvents = new ArrayList<EventLogger.PendingEvent>();

    /**
     * Paging cursor for loadCards. parseNextId sets it from the "next_id" field of a card
     * response.
     */
    private int nextId = 0;

    /**
     * True only when the combined-calendar uid is selected. It is false while selectedCalendarId
     * is still null.
     */
    private boolean isMonthlyCalendar() {
        return GLOBAL_CALENDAR_UID.equals(selectedCalendarId);
    }

    /**
     * Requests cards only for the combined calendar, starting from nextId. CardLoadCallback
     * receives the result.
     */
    final void loadNextId() {
        if (isMonthlyCalendar()) {
            int currId = nextId;
            CardLogicImpl.getInstance(appContext).loadCards(appContext, new CardLoadCallback(this), currId);
        }
    }

    /**
     * Redraws the card footer and the note list without reloading data. onResume calls it last,
     * after the launch intent has been handled.
     */
    final void refreshAll() {
        if (cardLayout != null) {
            cardLayout.getAdapter().notifyDataChanged();
        }
        // The note adapter is set once the first notes are loaded.
        NoteListAdapter notes = noteList != null ? getNoteAdapter() : null;
        if (notes != null) {
            notes.notifyDataSetChanged();
        }
    }

    /**
     * Gives the week view the same DateRangeListener as the month view, so both show the same
     * loaded days. Every cell is cast to EventDayCell, which holds because cellClass is set to
     * that class, and is switched into month mode.
     */
    private void setupWeekView() {
        WeekView.Config weekViewConfig = new WeekView.Config();
        weekViewConfig.cellClass = EventDayCell.class;
        weekViewConfig.weekStart = weekStart;
        weekView.setConfig(weekViewConfig, calendarPagerAdapter);
        weekView.setListener(new MonthlyWeekViewListener(this));
        for (WeekView2 week : weekView.getWeeks()) {
            int N = week.getCellCount();
            for (int i = 0; i < N; i++) {
                final EventDayCell eventDayCell = (EventDayCell) week.getCell(i);
                eventDayCell.enableMonthMode();
            }
        }
    }

    /**
     * Hidden when the selection equals the cached today, which only onResume() refreshes.
     */
    final void updateTodayButtons() {
        SimpleDate selectedDate = getSelectedDate();
        boolean bToday = SimpleDate.fromCalendar(today).equals(selectedDate);
        // Both back-to-today buttons share one visibility. INVISIBLE keeps their space in the
        // layout, while showBackButton(false) uses GONE.
        int invisible = bToday ? View.INVISIBLE : View.VISIBLE;
        monthBackToTodayButton.setVisibility(invisible);
        weekBackToTodayButton.setVisibility(invisible);
    }

    final void refreshSelectedNotes() {
        loadNotesFor(getSelectedCalendar());
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are added,
     * so this unwraps to reach the NoteListAdapter. It returns null until loadNotes first sets an
     * adapter.
     */
    final NoteListAdapter getNoteAdapter() {
        final ListAdapter adapter = noteList.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? (NoteListAdapter) ((HeaderViewListAdapter) adapter)
                .getWrappedAdapter() : (NoteListAdapter) adapter;
    }

    BroadcastReceiver liveRefreshReceiver = new LiveFreshReceiver(this);

    final ZCalendar getSelectedCalendar() {
        // Null before loadCalendars has run. Otherwise selectedIndex must be a valid position in
        // calendarList.
        return calendarList == null ? null : calendarList.get(selectedIndex);
    }

    /**
     * Builds the list of calendars that can be paged. Without a guide helper it returns the
     * status-0 calendars. With one it adds status-2 calendars but keeps only the two uids whose
     * guide key says to show them. Outside a China locale the two holiday uids are dropped in both
     * branches. The list order becomes the pager and indicator order.
     */
    private List<ZCalendar> loadCalendars() {
        final CalendarStore calendarStore = DataProviders.getCalendarStore(appContext);
        final List<ZCalendar> calendars;
        if (festivalHelper == null) {
            calendars = calendarStore.getByStatus(new int[] { 0 });
            if (!LiveUtils.isChinaLocale(getActivity())) {
                final List<ZCalendar> subscribedCalenders = new ArrayList<ZCalendar>();
                for (final ZCalendar calendar : calendars) {
                    if (GOOGLE_H_CNHOLIDAY.equals(calendar.uid)
                            || GOOGLE_K_CNHOLIDAY.equals(calendar.uid))
                        subscribedCalenders.add(calendar);
                }
                // removeAll matches by equals, so every collected holiday calendar goes, including
                // repeats.
                calendars.removeAll(subscribedCalenders);
            }
        } else {
            calendars = calendarStore.getByStatus(new int[] { 0 });
            calendars.addAll(calendarStore.getByStatus(new int[] { 2 }));
            // Removal goes through the iterator so the list can shrink while it is being traversed
            // without a ConcurrentModificationException.
            final Iterator<ZCalendar> iterator = calendars.iterator();
            for (; iterator.hasNext();) {
                final ZCalendar calendar = iterator.next();
                final String uid = calendar.uid;
                boolean show = false;
                // A status-2 calendar with any uid other than the two checked keeps show false and
                // is removed. Calendars of every other status stay unless the locale check below
                // drops them.
                if (calendar.status == 2) {
                    if ("000000000000000000000000000000c04".equals(uid))
                        show = festivalHelper.shouldShowGuide("Birthday");
                    else if ("000000000000000000000000000000c05".equals(uid))
                        show = festivalHelper.shouldShowGuide("MC");
                } else {
                    show = true;
                }

                // Applied last so that it overrides a guide's decision for the two holiday uids.
                if (!LiveUtils.isChinaLocale(getActivity())
                        && (GOOGLE_H_CNHOLIDAY.equals(uid) || GOOGLE_K_CNHOLIDAY
                        .equals(uid))) {
                    show = false;
                }
                if (!show) {
                    iterator.remove();
                }
            }
        }
        return calendars;
    }

    /**
     * Maps every bound uid of each calendar that CalendarHelper.isGoogleCalendar accepts back to
     * that calendar's uid. bindNoteView uses the map to color events whose calendarUid starts with
     * "com.google". The map is cleared first so calendars that are gone drop out. If two calendars
     * bind the same uid, the later one in calendarList wins.
     */
    private void buildCalendarIdMap() {
        ensureCellStyle();
        if (cellStyle.googleIdMap == null)
            cellStyle.googleIdMap = new HashMap<String, String>();
        HashMap<String, String> googleIdMap = cellStyle.googleIdMap;
        googleIdMap.clear();
        for (ZCalendar calendar : calendarList) {
            if (CalendarHelper.isGoogleCalendar(calendar)) {
                for (String datetimeId : calendar.getBindUids()) {
                    googleIdMap.put(datetimeId, calendar.uid);
                }
            }
        }
    }

    private boolean shouldShowSoloAd() {
        // True only for the combined calendar when the display language is not simplified Chinese.
        return GLOBAL_CALENDAR_UID.equals(selectedCalendarId) && !DisplayInfo.isSimplifiedChinese();
    }

    private View.OnClickListener clickListener = new ToolbarClickListener(this);

    private View.OnClickListener menuClickListener = new CalendarMenuClickListener(this);

    /**
     * Creates cellStyle once with fixed text styles, bar colors and sizes. visibleCalendarIds and
     * calendarList are copied by reference at that moment; updateCalendarIds replaces them later.
     */
    final void ensureCellStyle() {
        if (cellStyle == null) {
            final Context context = appContext;
            final EventDayCell.CellStyle cellStyle = new EventDayCell.CellStyle();
            cellStyle.dateStyle = R.style.MonthlyCalendar_CellText_Solar_Normal;
            cellStyle.weekendDateStyle = R.style.MonthlyCalendar_CellText_Solar_Weekend;
            cellStyle.todayDateStyle = R.style.MonthlyCalendar_CellText_Solar_Today;
            cellStyle.selectedDateStyle = R.style.MonthlyCalendar_CellText_Solar_Weekview;
            cellStyle.dateSubStyle = R.style.MonthlyCalendar_CellText_Lunar_Normal;
            cellStyle.weekendSubStyle = R.style.MonthlyCalendar_CellText_Lunar_Weekend;
            cellStyle.todaySubStyle = R.style.MonthlyCalendar_CellText_Lunar_Today;
            cellStyle.selectedSubStyle = R.style.MonthlyCalendar_CellText_Lunar_Weekview;
            cellStyle.headerStyle = R.style.MonthlyCalendar_HeaderText_Weekview;
            final Resources res = context.getResources();
            cellStyle.topBarColor = res.getColor(R.color.mc_danger_bar);
            cellStyle.bottomBarColor = res.getColor(R.color.mc_menstrual_bar);
            cellStyle.cornerRadius = res.getDimensionPixelSize(R.dimen.mc_bar_radius);
            cellStyle.barHeight = res.getDimensionPixelSize(R.dimen.mc_bar_height);
            // The local variable hides the field, so the field is assigned here before the two
            // lines below go through this.cellStyle.
            this.cellStyle = cellStyle;
            this.cellStyle.visibleCalendarIds = this.visibleCalendarIds;
            this.cellStyle.calendars = this.calendarList;
        }
    }

    final SimpleDate getSelectedDate() {
        // Depends on the switcher's current mode, so the answer changes as soon as the view
        // switches, even before either selection has been updated.
        return calendarSwitcher.isWeekViewShown() ? weekSelection.anchor : monthSelection.selectedDate;
    }

    final void dismissShade() {
        // The shade is looked up in the activity's root layout. If it is missing or already
        // closed, nothing happens.
        final MyShade shade = (MyShade) getActivity().findViewById(R.id.appRootLayout);
        if (shade != null && shade.isOpened())
            shade.close();
    }

    void playShakeSound() {
        playSound(R.raw.shake);
    }

    /**
     * Shows the left-finger guide only in month mode, while the left flag is set and the up flag
     * is not.
     */
    private void showFingerGuideIfNeeded() {
        if (!calendarSwitcher.isWeekViewShown()
                && GlobalPrefs.isShowFingerLeft(appContext)
                && !GlobalPrefs.isShowFingerUp(appContext)) {
            final FragmentActivity activity = getActivity();
            new GuideController(activity.getWindow(), activity).setupLeftFingerGuide();
        }
    }

    final void updateChooseBgFlag() {
        final ViewGroup chooseBg = (ViewGroup) chooseBgIcon.getParent();
        View newFlag = chooseBg.findViewById(R.id.choose_bg_new_flag);
        // The "new" marker on the background button stays visible until the "TouchChooseBgBtn"
        // preference becomes true.
        boolean isFirstClick = GlobalPrefs.getGlobalBoolean(getActivity(), "TouchChooseBgBtn", false);
        newFlag.setVisibility(isFirstClick ? View.GONE : View.VISIBLE);
    }

    final void updateWeather() {
        // Reads the stored weather only, with no network call. With none stored the views keep
        // their text. A mapped icon id of 0 or less leaves the previous icon in place.
        final CurrentWeather curWeather = GlobalPrefs.getYahooWeather(appContext);
        if (curWeather != null) {
            tempView.setText(String.valueOf(curWeather.getTemp()));
            int resId = WeatherIconMapper.getWeatherIconRes(curWeather.getCondition().getCode());
            if (resId > 0)
                weatherIconView.setImageResource(resId);
        }
    }

    /**
     * Converts a date to the day number the week pager uses as its page index; dateOfDayNumber
     * converts back.
     */
    static int dayNumberOf(SimpleDate date) {
        return date.toDayNumber();
    }

    /**
     * Matches by uid rather than by object. A calendar that is not in the list also gives 0, which
     * cannot be told apart from a match at the first position.
     */
    int indexOfCalendar(ZCalendar calendar) {
        int index = 0;
        for (ZCalendar temp : calendarList) {
            if (temp.uid.equals(calendar.uid)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Returns silently when there is no date or no calendar list yet. When the date has no node in
     * the loaded range, the list keeps its previous content.
     */
    void loadNotes(SimpleDate date, ZCalendar calendar) {
        if (date == null || calendarList == null)
            return;

        DayNode node = calendarPagerAdapter.getNode(date);
        if (node != null) {
            DayInfo info = node.getDay();
            EventDayCell.CellData data = (EventDayCell.CellData) info.data;
            final List<Instance> instances;
            // Filters into a new list so that the cell's own instance list stays unchanged.
            // setData later removes from this copy and sorts it in place.
            if (data != null && data.instances != null && !data.instances.isEmpty()) {
                List<Instance> originalInstances = data.instances;
                instances = new ArrayList<Instance>();
                for (Instance instance : originalInstances) {
                    if (visibleCalendarIds.contains(instance.event.calendarUid))
                        instances.add(instance);
                }
            } else {
                instances = Collections.emptyList();
            }
            if (instances != null) {
                NoteListAdapter adapter = getNoteAdapter();
                // The first call creates the adapter and attaches it. Later calls reuse it so the
                // header views and ads it holds survive.
                if (adapter == null) {
                    adapter = new NoteListAdapter(calendar, info, instances);
                    noteList.setAdapter(adapter);
                } else {
                    adapter.setData(calendar, info, instances);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Keeps the day of the current selection and moves to the given year and month; with no
     * selection it uses day 1. For example, with day 15 selected, jumpToMonth(y, m) shows
     * SimpleDate(y, m, 15) in both views.
     */
    void jumpToMonth(int year, int month) {
        SimpleDate selected;
        if (calendarSwitcher.isWeekViewShown()) {
            selected = weekSelection.anchor;
        } else {
            selected = monthSelection.selectedDate;
        }
        int day = selected == null ? 1 : selected.getDay();
        SimpleDate date = new SimpleDate(year, month, day);
        calendarView.showMonthOf(date);
        weekView.showDate(date);
    }

    /**
     * Showing defers to updateTodayButtons, which may leave the today buttons invisible. Hiding
     * removes all three buttons with GONE.
     */
    void showBackButton(boolean show) {
        if (show) {
            topbarBackButton.setVisibility(View.VISIBLE);
            updateTodayButtons();
        } else {
            topbarBackButton.setVisibility(View.GONE);
            monthBackToTodayButton.setVisibility(View.GONE);
            weekBackToTodayButton.setVisibility(View.GONE);
        }
    }

    // 非综合日历中去掉节假日日历的事件
    private static void removeHolidayInstances(ZCalendar calendar, List<Instance> instances) {
        // Mutates the list it is given. For any calendar other than the combined one it removes
        // instances from GOOGLE_H_CNHOLIDAY. Since updateCalendarIds always adds that uid to the
        // visible set, the cells can still draw those instances, but the note list keeps them only
        // for the combined calendar.
        if (calendar != null && instances != null) {
            final List<Instance> temp = new ArrayList<Instance>();
            if (!calendar.uid.equals(GLOBAL_CALENDAR_UID)) {
                for (Instance instance : instances) {
                    if (instance.event.calendarUid.equals(GOOGLE_H_CNHOLIDAY)) {
                        temp.add(instance);
                    }
                }
                instances.removeAll(temp);
            }
        }
    }

    /**
     * Reloads calendars, rebuilds the uid map, then chooses the target uid. With bNotifyChanged it
     * uses the given calendar; otherwise it uses a pending uid from jumpToCalendar, cleared after
     * one use, or else the current selection. A uid no longer in the list falls back to index 0.
     * With bNotifyChanged false, calendar may be null because it is not read.
     */
    void switchCalendar(ZCalendar calendar, boolean bNotifyChanged) {
        calendarList = loadCalendars();
        buildCalendarIdMap();
        String currUid;
        if (bNotifyChanged)
            currUid = calendar.uid;
        else if (pendingCalendarId != null) {
            currUid = pendingCalendarId;
            pendingCalendarId = null;
        } else
            currUid = selectedCalendarId;
        int currIndex = 0;
        for (int i = 0, N = calendarList.size(); i < N; i++) {
            ZCalendar temp = calendarList.get(i);
            if (TextUtils.equals(temp.uid, currUid)) {
                currIndex = i;
                break;
            }
        }
        // The indicator receives the new list before the page count changes or selectCalendar
        // runs.
        calendarIndicator.setCalendars(calendarList);

        if (!calendarSwitcher.isWeekViewShown()) // 确保数目改变前页面不在周视图
            calendarPager.setPageCount(calendarList.size());
        selectCalendar(currIndex);

        // Runs the event-changed receiver directly with a null intent, so it must accept that.
        // This makes the same refresh as an EVENT_CHANGED broadcast happen after every switch.
        eventChangedReceiver.onReceive(appContext, null);
    }

    /**
     * Uid requested by jumpToCalendar before that calendar was in the list. The next
     * switchCalendar without bNotifyChanged uses it and clears it.
     */
    private String pendingCalendarId;

    // 计算出对应的日历位置，然后刷新，失败则保存
    void jumpToCalendar(String uid, SimpleDate date, boolean stayInWeekMode) {
        // The uid is looked up in the current list. When it is found, the side menu closes and the
        // calendar is switched at once. When it is missing, the uid is stored for a later
        // switchCalendar and the date is dropped.
        ZCalendar currCal = null;
        for (ZCalendar calendar : calendarList) {
            if (TextUtils.equals(calendar.uid, uid)) {
                currCal = calendar;
                break;
            }
        }
        if (currCal != null) {
            dismissShade(); // 关闭侧拉菜单
            switchCalendar(currCal, true);
            // A date inside the loaded range, when week mode is not requested, is applied by
            // MonthlyDateSetCallback through runAfterLoad. Any other case jumps at once.
            if (date.isBetween(calendarPagerAdapter.getRangeStart(), calendarPagerAdapter.getRangeEnd())
                    && !stayInWeekMode)
                calendarPagerAdapter.runAfterLoad(new MonthlyDateSetCallback(this, date));
            else
                jumpToDate(date);
        } else {
            pendingCalendarId = uid;
        }
    }

    boolean addEventAt(Date date) {
        // Plays the sound, then opens the editor for the selected calendar and returns whatever
        // openEventEditor reports.
        playSound(R.raw.add_event);
        ZCalendar calendar = getSelectedCalendar();
        return EventUtils.openEventEditor(getActivity(), calendar, date);
    }

    private BroadcastReceiver syncReceiver = new SyncBroadcastReceiver(this);

    private BroadcastReceiver calendarChangedReceiver = new CalendarChangedReceiver(this);

    /**
     * Returns true only for non-empty text that parses as JSON and has "next_id". optInt gives 0
     * when the field is absent, so parsed JSON without the key still resets nextId to 0. Text that
     * fails to parse leaves nextId as it was.
     */
    boolean parseNextId(String cardString) {
        boolean bValid = false;
        if (!TextUtils.isEmpty(cardString)) {
            JSONObject object = null;
            try {
                object = new JSONObject(cardString);
                bValid = object.has("next_id");
                nextId = object.optInt("next_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bValid;
    }

    /**
     * Inverse of dayNumberOf: turns a week pager page index back into a date.
     */
    static SimpleDate dateOfDayNumber(int dayNumber) {
        SimpleDate date = new SimpleDate();
        date.setDayNumber(dayNumber);
        return date;
    }

    static String getSubscriptionKey(ZCalendar calendar) {
        String key = null;
        // Only status-2 calendars have a key. Three fixed uids map to "GoogleCalendar", "Birthday"
        // and "MC"; the last two match the guide keys loadCalendars passes to shouldShowGuide. Any
        // other calendar gives null.
        if (calendar.status == 2) {
            String uid = calendar.uid;
            if ("000000000000000000000000000000c03".equals(uid)) {
                key = "GoogleCalendar";
            } else if ("000000000000000000000000000000c04".equals(uid)) {
                key = "Birthday";
            } else if ("000000000000000000000000000000c05".equals(uid)) {
                key = "MC";
            }
        }
        return key;
    }

    private BroadcastReceiver eventChangedReceiver = new JumpToDateReceiver(this);

    private BroadcastReceiver festivalReceiver = new DataRefreshReceiver(this);

    private DateRangeListener.DataProvider dataCallback = new MonthDataProvider(this);

    void updateTitleDate(SimpleDate date) {
        if (date != null) {
            // SimpleDate months start at 0, hence the +1. A date whose getMonth() is 8 shows as
            // "year.09" on both title views.
            String title = date.getYear() + "." + DateTimeUtils.twoDigits(date.getMonth() + 1);
            jumpToDateView.setText(title);
            yearMonthView.setText(title);
        }
    }

    // backgroundId 为空或为 "0" 时使用默认背景
    void updateBackground(String bgId) {
        // Skipped when the id equals the one shown. A null current id always goes ahead, so the
        // first call always applies a background.
        if (backgroundId == null || !backgroundId.equals(bgId)) {
            // The old bitmap is recycled before any decode, so only one background bitmap is held
            // at a time. If the new decode fails, the area falls back to the default resource
            // below.
            if (backgroundDrawable != null && backgroundDrawable.getBitmap() != null) {
                backgroundDrawable.getBitmap().recycle();
                backgroundDrawable.setBitmap(null);
            }
            boolean useDefault = bgId == null;
            int index = -1;
            int resId;
            if (!useDefault) {
                try {
                    // A numeric id of 0 or more selects a bundled resource through
                    // CalendarHelper.getBackgroundRes. A negative or non-numeric id leaves resId
                    // 0, and the id string is then looked up in the file cache. "0" means the
                    // default: "3" decodes resource 3, "abc" reads a cached file named by that
                    // key, and "0" uses the default.
                    index = Integer.parseInt(bgId);
                    if (index >= 0) {
                        resId = CalendarHelper.getBackgroundRes(index);
                    } else {
                        resId = 0;
                    }
                } catch (NumberFormatException e) {
                    resId = 0;
                }
                useDefault = index == 0;
            } else {
                resId = 0;
            }
            if (!useDefault) {
                // Computed once: screen width by header height plus six rows, the top bar and 10
                // extra pixels. With header 30, row 50 and top bar 48 the height is 30 + 300 + 48
                // + 10 = 388.
                if (backgroundWidth == 0 || backgroundHeight == 0) {
                    backgroundWidth = ViewUtils.getScreenWidth(appContext);
                    backgroundHeight = calendarView.getConfig().headerHeight
                            + calendarView.getConfig().rowHeight * 6;
                    backgroundHeight += getResources().getDimensionPixelSize(R.dimen.calendar_topbar_height);
                    backgroundHeight += 10;
                }
                Bitmap bitmap;
                if (resId > 0) {
                    bitmap = DrawUtils.decodeResourceScaled(getResources(), resId, backgroundWidth, backgroundHeight);
                } else {
                    // The Local cache is tried before UserData. A file found in neither leaves
                    // bitmap null, which turns into the default background.
                    FileCache cache = FileCache.getInstance(appContext);
                    File file = cache.getFile(FileCache.CacheManager.CacheType.Local, bgId);
                    if (file == null) {
                        file = cache.getFile(FileCache.CacheManager.CacheType.UserData, bgId);
                    }
                    if (file != null) {
                        bitmap = DrawUtils.decodeFileScaled(file.getAbsolutePath(), backgroundWidth,
                                backgroundHeight);
                    } else {
                        bitmap = null;
                    }
                }
                useDefault = bitmap == null;
                if (!useDefault) {
                    // The CoverFitDrawable is created once with the mask and then reused by
                    // swapping its bitmap. It survives switches to the default resource, so it is
                    // reattached when the area comes back from the default.
                    if (backgroundDrawable == null) {
                        Drawable mask = getResources().getDrawable(R.drawable.calendar_bg_mask);
                        backgroundDrawable = new CoverFitDrawable(bitmap, mask, backgroundWidth, backgroundHeight);
                        calendarArea.setBackgroundDrawable(backgroundDrawable);
                    } else {
                        backgroundDrawable.setBitmap(bitmap);
                        backgroundDrawable.invalidateSelf();
                    }
                    // Leaving the default (previous id null or "0") switches the shared paints to
                    // the dark theme and reattaches the drawable, because the default path
                    // replaced the area's background with a resource.
                    boolean wasDefault = backgroundId == null;
                    if (!wasDefault) {
                        try {
                            wasDefault = Integer.parseInt(backgroundId) == 0;
                        } catch (NumberFormatException e) {
                        }
                    }
                    if (wasDefault) {
                        applyTheme(false);
                        calendarArea.setBackgroundDrawable(backgroundDrawable);
                    }
                }
            }
            // Default path: resource background, light theme, and the id normalized to "0" so that
            // null and "0" count as the same id next time.
            if (useDefault) {
                calendarArea.setBackgroundResource(R.drawable.monthly_calendar_bg);
                applyTheme(true);
                bgId = Integer.toString(0);
            }
            backgroundId = bgId;
        }
    }

    void rotateTitleArrow(boolean counterclockwise) {
        // Runs for 400 ms, and setFillAfter keeps the arrow at its end angle. The caller chooses
        // the direction to match the cover opening or closing.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                counterclockwise ? R.anim.rotate_counterclockwise : R.anim.rotate_clockwise);
        animation.setDuration(400L);
        animation.setFillAfter(true);
        titleArrow.startAnimation(animation);
    }

    private void playSound(int resId) {
        // Builds the player on demand, so sounds still play after onDestroy released it.
        if (soundPlayer == null)
            initSoundPlayer(true);
        soundPlayer.playSoundById(resId);
    }

    /**
     * true releases any existing player and loads the three effect sounds; false releases and
     * clears it. The false branch needs a non-null player, and onDestroy is its only caller here.
     */
    private void initSoundPlayer(boolean bInit) {
        if (bInit) {
            if (soundPlayer != null)
                soundPlayer.release();
            soundPlayer = new SoundPlayer(getActivity());
            int soundIds[] = {R.raw.add_event, R.raw.shake, R.raw.long_press};
            soundPlayer.loadSounds(soundIds);
        } else {
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    private ShakeDetector.ShakeListener shakeListener = new MonthlyDayChangeListener(
            this);

    private TimeChangeManager.DateChangeListener timeChangeListener = new MonthlyTimeChangeListener(
            this);

    /**
     * Month mode pages across calendars and week mode across days. onViewSwitched swaps these two
     * provider and listener pairs on the same pager.
     */
    private DrawingCachePager.PageProvider monthPageListener = new MonthPagerListener(this);
    private DrawingCachePager.PageProvider weekPageListener = new DayPagerListener(this);
    private DrawingCachePager.OnPageChangeListener monthPageChangeListener = new SidebarPageListener(this);
    private DrawingCachePager.OnPageChangeListener weekPageChangeListener = new DayPageScrollListener(this);

    /**
     * Used by showCalendarSelector's list.
     */
    AdapterView.OnItemClickListener itemClickListener = new CalendarItemClickListener(this);

    /**
     * Also given to the pager as its day listener in onCreateView.
     */
    CalendarPageListener calendarPageListener = new MonthlyEventItemProvider(this);

    /**
     * applyTheme recolors these paints: dark text for the light theme and white for photo
     * backgrounds.
     */
    private int[] solarLunarStyles = new int[] { R.style.MonthlyCalendar_HeaderText_Normal,
            R.style.MonthlyCalendar_CellText_Solar_Normal,
            R.style.MonthlyCalendar_CellText_Lunar_Normal };

    /**
     * applyTheme adds or clears a text shadow on these paints. Each id is preloaded in
     * onCreateView, and applyTheme dereferences them without a null check.
     */
    private int[] shadowedStyles = new int[] { R.style.MonthlyCalendar_HeaderText_Normal,
            R.style.MonthlyCalendar_HeaderText_Weekend,
            R.style.MonthlyCalendar_CellText_Solar_Normal,
            R.style.MonthlyCalendar_CellText_Solar_Weekend,
            R.style.MonthlyCalendar_CellText_Solar_Today,
            R.style.MonthlyCalendar_CellText_Lunar_Normal,
            R.style.MonthlyCalendar_CellText_Lunar_Weekend,
            R.style.MonthlyCalendar_CellText_Lunar_Today, };

    void updateDayInfo(SimpleDate date) {
        if (date != null) {
            // dayView always updates. The lunar text, weekday and relative-day text need a node in
            // the loaded range and otherwise keep their old values.
            String day = DateTimeUtils.twoDigits(date.getDay());
            dayView.setText(day);
            DayNode dayNode = calendarPagerAdapter.getNode(date);
            if (dayNode != null) {
                DayInfo info = dayNode.getDay();
                if (info != null) {
                    String dateStr = info.lunar.getMonthText(appContext) + info.lunar.getDayText(appContext);
                    String weekday = CalendarUtils.getDayOfWeekNameAt(appContext, info.getWeekday());
                    // The day count is measured from the cached today, not the clock. A date one
                    // day after today passes 1 to describeDayOffset.
                    int offset = DateTimeUtils.daysBetween(today, date.toCalendar());
                    String weekday2 = DateTimeUtils.describeDayOffset(appContext, offset);
                    dateInfoView.setText(dateStr + " " + weekday + " " + weekday2);
                    dayTextView.setText(dateStr);
                }
            }
        }
    }

    void loadNotesFor(ZCalendar calendar) {
        // Picks the date by the switcher's mode, like getSelectedDate.
        loadNotes(calendarSwitcher.isWeekViewShown() ? weekSelection.anchor : monthSelection.selectedDate,
                calendar);
    }

    void selectCalendar(int index) {
        // Applies a calendar index: shared style, visible uids, pager or week-mode state, view
        // refresh, notes, panel and ad visibility, title, icon, and the splash event.
        ZCalendar calendar = calendarList.get(index);

        // The page view for the index is requested before the style and page change; handleIntent
        // does the same before setCurrentPage.
        calendarPager.getPageView(index);
        // 先设置颜色，再设置calendarIndicator pager
        ensureCellStyle();
        // Each cell flag takes its value from a differently named calendar field (showLunar from
        // showFestival, showSubtitle from showLunar). onCreateView uses the same mapping for the
        // first calendar.
        cellStyle.calendarKey = calendar.uid;
        cellStyle.showLunar = calendar.showFestival;
        cellStyle.showMarkers = calendar.showWorkday;
        cellStyle.showSubtitle = calendar.showLunar;
        // 更新监听器中日历Id
        updateCalendarIds(calendarList.get(index));
        // In month mode the pager shows the calendar page. In week mode the pager pages days
        // instead, so the indicator, selectedIndex, selectedCalendarId and weekend color are set
        // here directly.
        if (!calendarSwitcher.isWeekViewShown()) {
            calendarPager.setCurrentPage(index);
        } else {
            calendarIndicator.onPageScrollStateChanged(calendarPager.getChildAt(0),
                    index, 0);
            int previousIndex = selectedIndex;
            selectedIndex = index;
            selectedCalendarId = calendar.uid;
            setWeekendColor(calendar.color);
            // The display statistic is reported only when the index actually changes.
            if (index != previousIndex) {
                StatsReporter.reportCalendarDisplay("\u5468\u89c6\u56fe", calendar.category);
            }
            // In week mode the week area is 51 dp tall for index 1 and 123 dp for any other index.
            if (index == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, CalendarUtils.dpToPx(getActivity(), 51.0F));
                weekArea.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, CalendarUtils.dpToPx(getActivity(), 123.0F));
                weekArea.setLayoutParams(params);
            }
        }

        // Runs after the style and visible uids are set, so cells draw with the new calendar, and
        // the notes reload for the current date.
        calendarView.refreshViews();
        weekView.refresh();
        refreshSelectedNotes();
        // The clock panel shows only for the combined calendar. fullView visibility set here can
        // be overridden by the card block below, so that block must stay after it.
        if (clockPanel != null) {
            if (GLOBAL_CALENDAR_UID.equals(selectedCalendarId)) {
                clockPanel.setVisibility(View.VISIBLE);
                fullView.setVisibility(View.GONE);
            } else {
                clockPanel.setVisibility(View.GONE);
                fullView.setVisibility(View.VISIBLE);
            }
        }
        // 只有综合日历会显示card广告
        if (isMonthlyCalendar()) {
            if (cardLayout != null)
                cardLayout.setVisibility(View.VISIBLE);
            // For the combined calendar, an icon card with a schema takes fullView's place;
            // without a schema, fullView shows.
            if (iconCard != null) {
                // true if schema is not null
                if (iconCard.getSchema() != null) {
                    iconCard.setVisibility(View.VISIBLE);
                    fullView.setVisibility(View.GONE);
                } else {
                    iconCard.setVisibility(View.GONE);
                    fullView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (cardLayout != null)
                cardLayout.setVisibility(View.GONE);
            if (iconCard != null) {
                iconCard.setVisibility(View.GONE);
                fullView.setVisibility(View.VISIBLE);
            }
        }
        setTitle(calendar);
        updateCalendarIcon(getSelectedCalendar());
        // Runs last, once selectedIndex and the view mode are final.
        postVisibilityEvent(index);
    }

    void jumpToDate(SimpleDate date) {
        // Both views move together so the month grid and the week strip stay on the same date.
        calendarView.showMonthOf(date);
        weekView.showDate(date);
    }

    void previewCalendarColor(ZCalendar calendar) {
        // Changes only the style key and weekend colors, not the selection. Only the week view is
        // invalidated here; the month grid redraws on its next refresh.
        ensureCellStyle();
        cellStyle.calendarKey = calendar.uid;
        setWeekendColor(calendar.color);
        if (calendarSwitcher.isWeekViewShown()) {
            weekView.invalidateAll();
        }
    }

    void updateCalendarIds(ZCalendar selectedCal) {
        // A null calendar leaves the set unchanged. The holiday uid is added so that calendar's
        // instances always count as visible. When cellStyle does not exist yet, ensureCellStyle
        // copies the new set when it creates it.
        if (selectedCal != null) {
            visibleCalendarIds = CalendarHelper.collectBoundUids(calendarList, selectedCal);
            if (!visibleCalendarIds.contains(GOOGLE_H_CNHOLIDAY))
                visibleCalendarIds.add(GOOGLE_H_CNHOLIDAY);
            if (cellStyle != null) {
                cellStyle.visibleCalendarIds = visibleCalendarIds;
                cellStyle.calendars = calendarList;
            }
        }
    }

    /**
     * lightTheme goes with the default background: dark text, no shadow, dark icons and a visible
     * divider. The dark variant, used over photo backgrounds, uses white text, a 1-pixel shadow,
     * light icons and a hidden divider. The paints come from ResourceCache, so every cell drawing
     * with them changes.
     */
    private void applyTheme(boolean lightTheme) {
        final int solarTextRes = lightTheme ? R.color.app_text_normal : R.color.white;
        final int solarTextColor = getResources().getColor(solarTextRes);
        for (final int styleId : solarLunarStyles) {
            TextPaint paint = (TextPaint) ResourceCache.getById(styleId);
            if (paint != null)
                paint.setColor(solarTextColor);
        }

        float shadowDy;
        float shadowDx;
        float shadowRadius;
        int shadowColor;

        if (!lightTheme) {
            shadowColor = getResources().getColor(R.color.calendar_text_shadow);
            shadowDy = 1f;
            shadowDx = 1f;
            shadowRadius = 1f;
        } else {
            shadowDy = 0f;
            shadowDx = 0f;
            shadowRadius = 0f;
            shadowColor = 0;
        }

        // Paints for these ids are not null-checked, unlike the loop above.
        for (final int styleId : shadowedStyles) {
            TextPaint paint = (TextPaint) ResourceCache.getById(styleId);
            if (lightTheme) {
                paint.clearShadowLayer();
            } else
                paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        jumpToDateView.setTextColor(solarTextColor);

        final int jumpToDateIcon = lightTheme ? R.drawable.jump_to_date_icon
                : R.drawable.jump_to_date_icon_light;
        final Drawable topIcon = getResources().getDrawable(jumpToDateIcon);
        jumpToDateView.setCompoundDrawablesWithIntrinsicBounds(null, null, topIcon, null);

        final int backToTodayBtnBg = lightTheme ? R.drawable.back_to_today_selector
                : R.drawable.back_to_today_light_selector;
        monthBackToTodayButton.setImageResource(backToTodayBtnBg);
        final int addCalendarBgId = lightTheme ? R.drawable.calendar_config_selector
                : R.drawable.calendar_config_light_selector;
        configButtonIcon.setImageResource(addCalendarBgId);
        final int openEventIconBg = lightTheme ? R.drawable.open_event_list_selector
                : R.drawable.open_event_list_light_selector;
        openEventListIcon.setImageResource(openEventIconBg);
        final int changeBgId = lightTheme ? R.drawable.choose_bg_selector
                : R.drawable.choose_bg_light_selector;
        chooseBgIcon.setImageResource(changeBgId);
        topbarDivider.setVisibility(lightTheme ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The selected calendar's color goes to the weekend text and header paints, the "colorPaint"
     * registered in onCreateView, the big day number and the week view focus. Month cells pick it
     * up at their next draw.
     */
    private void setWeekendColor(int color) {
        ((Paint) ResourceCache.getById(R.style.MonthlyCalendar_CellText_Solar_Weekend))
                .setColor(color);
        ((Paint) ResourceCache.getById(R.style.MonthlyCalendar_CellText_Lunar_Weekend))
                .setColor(color);
        ((Paint) ResourceCache.getById(R.style.MonthlyCalendar_HeaderText_Weekend)).setColor(color);
        ((Paint) ResourceCache.getByKey("colorPaint")).setColor(color);
        dayView.setTextColor(color);
        weekView.updateFocusColor(color);

    }

    public final void showCards() {
        // Does nothing without schemas. Cards come from CardFactory, and schemas it cannot build
        // are skipped. The layout and adapter are created once, and later calls reuse them.
        if (cardSchemas != null && cardSchemas.size() > 0) {
            NoteListAdapter adapter = getNoteAdapter();
            if (cardLayout == null) {
                int paddingTop = appContext.getResources()
                        .getDimensionPixelSize(R.dimen.widget_lunar_text_size);
                cardLayout = new DynamicLinearLayout(appContext);
                cardLayout.setOrientation(LinearLayout.VERTICAL);
                cardLayout.setPadding(0, paddingTop, 0, 0);
                cardLayout.setBackgroundResource(R.color.home_clock_list_divider);
            }
            if (cards == null) {
                cards = new ArrayList<BaseCard>();
            }
            Log.i("JM.D", "Card Data Size: " + cardSchemas.size());
            for (CardSchema schema : cardSchemas) {
                if (schema != null) {
                    BaseCard card = CardFactory.createCard(getActivity(), schema);
                    if (card != null) {
                        card.setSchema(schema);
                        cards.add(card);
                        Log.i("JM.D", "Card Name: " + card.getClass().getSimpleName());
                    }
                }
            }
            // The note list footer turns on only when a card was built and the note adapter
            // already exists.
            if (cards.size() > 0 && adapter != null) {
                adapter.showFooter();
            }
            if (cardAdapter != null) {
                cardAdapter.setCards(cards);
            } else {
                cardAdapter = new CardListAdapter(cards);
                cardLayout.setAdapter(cardAdapter);
            }
            // cardHandler is created in onActivityCreated, so this must not run before it.
            cardHandler.sendEmptyMessage(0);
        }
    }

    void updateCalendarIcon(ZCalendar calendar) {
        // An account-bound calendar shows the loading progress in place of the config icon.
        if (CalendarHelper.hasBoundAccount(appContext, calendar)) {
            configButtonIcon.setVisibility(View.INVISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            configButtonIcon.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        }
        // Category 3 defers the "new" marker to ContactsBirthdayHelper; any other category hides
        // the marker if the button has one.
        if (calendar.category == 3) {
            ContactsBirthdayHelper.updateNewFlag(appContext, calendarConfigButton);
        } else {
            View flag = calendarConfigButton.findViewById(R.id.new_flag);
            if (flag != null) {
                flag.setVisibility(View.GONE);
            }
        }
    }

    final void postVisibilityEvent(int index) {
        final boolean visible;
        // Visible only for the first calendar in month mode. The result is posted as a
        // SplashScrollEvent on the EventBus for other listeners.
        if (index == 0 && !calendarSwitcher.isWeekViewShown())
            visible = true;
        else
            visible = false;
        EventBus.getInstance().post(new SplashScrollEvent(visible));
    }

    void updateTitleForSelectedDate() {
        updateTitleDate(getSelectedDate());
    }

    void updateDayInfoForSelectedDate() {
        updateDayInfo(getSelectedDate());
    }

    void showDatePicker() {
        if (datePickerDialog == null) {
            // Built once with a non-lunar title and MonthlyDatePickCallback; later opens only
            // reset the date.
            DatePickerDialog.DatePickerOptions builder = new DatePickerDialog.DatePickerOptions();
            builder.callback = new MonthlyDatePickCallback(this);
            builder.title = getString(R.string.set_date);
            builder.lunar = false;
            datePickerDialog = new DatePickerDialog(getActivity(), builder);
        }
        // The picker opens on day 1 of the month shown in the month selection, and normalize is
        // applied before the date is handed over.
        LunarCalendar date = new LunarCalendar(monthSelection.year, monthSelection.month, 1);
        CalendarUtil.normalize(date);
        datePickerDialog.setDate(date, dateDialogShown);
        datePickerDialog.show();
    }

    void jumpToToday() {
        // Uses the cached today, so after midnight it stays on the old day until onTodayChanged or
        // onResume updates it.
        jumpToDate(SimpleDate.fromCalendar(today));
    }

    private void showFestivalJumper() {
        FragmentActivity activity = getActivity();
        // The popup is built once. The empty BitmapDrawable background goes with
        // setOutsideTouchable, because a PopupWindow needs a background to dismiss on outside
        // touches.
        if (festivalPopup == null) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.monthly_calendar_select_date_layout, null);
            view.findViewById(R.id.date_select).setOnClickListener(new MonthlyDismissClickListener(this));
            int width = getResources().getDimensionPixelSize(R.dimen.festival_jumper_width);
            int height = getResources().getDimensionPixelSize(R.dimen.festival_jumper_height);
            festivalPopup = new PopupWindow(view, width, height, true);
            festivalPopup.setBackgroundDrawable(new BitmapDrawable());
            festivalPopup.setAnimationStyle(R.style.PopupAnimation);
            festivalPopup.setFocusable(true);
            festivalPopup.setTouchable(true);
            festivalPopup.setOutsideTouchable(true);
        }
        ListView listView = (ListView) festivalPopup.getContentView().findViewById(R.id.festival_listview);
        listView.setOnItemClickListener(new FestivalItemClickListener(this));
        // The list is rebuilt on each open from a string array named by the lowercased festival
        // group: group "Xy" reads festival_jump_list_xy. With no such array the popup is not
        // shown.
        String language = GlobalPrefs.getFestivalGroup(activity).toLowerCase();
        int identifier = getResources().getIdentifier("festival_jump_list_" + language, "array", getActivity().getPackageName());
        if (identifier != 0) {
            String[] festivals = getResources().getStringArray(identifier);
            List<FestivalUtils.FestivalInfo> infos = FestivalUtils.getFestivalsByKeys(appContext, festivals);
            FestivalJumpAdapter adapter = new FestivalJumpAdapter(getActivity(), infos);
            listView.setSelector(R.drawable.choose_festival_selector);
            listView.setAdapter(adapter);
            int x = getResources().getDimensionPixelSize(R.dimen.festival_jumper_x);
            int y = getResources().getDimensionPixelSize(R.dimen.festival_jumper_y);
            festivalPopup.showAtLocation(jumpToDateView, 0, x, y);
        }
    }

    void showCalendarSelector() {
        // Works on a clone, so calendarList is not changed. Only status-0 calendars without a
        // holiday uid are offered, and the current selection is highlighted by uid.
        if (calendarList instanceof ArrayList) {
            ArrayList<ZCalendar> list = (ArrayList<ZCalendar>) ((ArrayList<ZCalendar>) calendarList).clone();
            Iterator<ZCalendar> iterator = list.iterator();
            while (iterator.hasNext()) {
                ZCalendar calendar = iterator.next();
                if (calendar.status != 0) {
                    iterator.remove();
                }
                if (GOOGLE_H_CNHOLIDAY.equals(calendar.uid) || GOOGLE_K_CNHOLIDAY.equals(calendar.uid)) {
                    iterator.remove();
                }
            }
            Context context = getActivity();
            ZCalendar selected = getSelectedCalendar();
            AdapterView.OnItemClickListener listener = itemClickListener;
            int selectedPosition = CalendarHelper.indexOfCalendarByUid(list, selected.uid);
            View view = LayoutInflater.from(context).inflate(R.layout.calendar_selection_popwindow_layout, null);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            // More than five rows cap the list at a fixed maximum height, and the list scrolls to
            // the selected row.
            if (list.size() > 5) {
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = context.getResources()
                        .getDimensionPixelSize(R.dimen.calendar_selector_max_height);
                listView.setLayoutParams(layoutParams);
            }
            listView.setAdapter(new EventEditorActivity.CalendarColorAdapter(context, list, selectedPosition));
            listView.setOnItemClickListener(listener);
            listView.setSelection(selectedPosition);
            // The list is shown through coverLayout rather than as a separate popup, so
            // isCoverShown and hideCover control it.
            coverLayout.show(view);
        }
    }

    /**
     * Loads the shown range again (events changed elsewhere), then redraws the views and notes.
     */
    final void refreshData() {
        calendarPagerAdapter.reload(new MonthlyRefreshCallback(this));
    }

    /**
     * The cached today moves on when the real day has passed it, and the back-to-today buttons
     * follow.
     */
    final void onTodayChanged() {
        Calendar now = Calendar.getInstance();
        // Compares year and day of year, so a change in the time of day alone leaves today
        // unchanged.
        if (now.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
            today.setTimeInMillis(now.getTimeInMillis());
            updateTodayButtons();
        }
    }

    private void refreshWhenLoaded() {
        // Unlike refreshData, this does not start a reload. It hands the same refresh callback to
        // runAfterLoad.
        calendarPagerAdapter.runAfterLoad(new MonthlyRefreshCallback(this));
    }

    public final void selectFirstCalendar() {
        selectCalendar(0);
    }

    public final void onViewSwitched() {
        // Needs the note adapter to exist already. Week mode gets a page count of
        // Integer.MAX_VALUE, and the selected date's day number becomes the page index. Month mode
        // goes back to one page per calendar and restores selectedIndex.
        InfoNoteGroup header = getNoteAdapter().getInfoNoteGroup();
        if (calendarSwitcher.isWeekViewShown()) { // 周视图
            calendarPager.setPageProvider(weekPageListener);
            calendarPager.setOnPageChangeListener(weekPageChangeListener);
            calendarPager.setPageCount(Integer.MAX_VALUE);
            calendarPager.setCurrentPage(getSelectedDate().toDayNumber());
            header.measureExpanded();
            StatsReporter.reportCalendarDisplay("\u5468\u89c6\u56fe", getSelectedCalendar().category);
        } else { // 月视图
            calendarPager.setPageProvider(monthPageListener);
            calendarPager.setOnPageChangeListener(monthPageChangeListener);
            calendarPager.setPageCount(calendarList.size());
            calendarPager.setCurrentPage(selectedIndex);
            noteList.setSelection(0);
            header.settleLayout();
            showFingerGuideIfNeeded();
        }
        postVisibilityEvent(selectedIndex);
    }

    public final boolean isSwipeable() {
        // True only when the selected calendar carries GOOGLE_H_CNHOLIDAY and the pager reports
        // that it can scroll.
        if (calendarList != null) {
            final ZCalendar calendar = calendarList.get(selectedIndex);
            if (calendar != null
                    && GOOGLE_H_CNHOLIDAY.equals(calendar.uid)) {
                return calendarPager.isScrollable();
            }
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // A null inflater gives no view, and nothing below is set up.
        if (inflater == null)
            return null;
        rootView = inflater.inflate(R.layout.monthly_calendar, container, false);
        View root = rootView;

        // The text paints are created before the typeface lines below and before applyTheme, which
        // read them from the cache without creating them.
        ResourceCache.preload(new ResourceCache.PaintFactory(appContext),
                R.style.MonthlyCalendar_HeaderText_Normal,
                R.style.MonthlyCalendar_HeaderText_Weekend,
                R.style.MonthlyCalendar_HeaderText_Weekview,
                R.style.MonthlyCalendar_CellText_Solar_Weekview,
                R.style.MonthlyCalendar_CellText_Solar_Normal,
                R.style.MonthlyCalendar_CellText_Solar_Weekend,
                R.style.MonthlyCalendar_CellText_Solar_Today,
                R.style.MonthlyCalendar_CellText_Lunar_Weekview,
                R.style.MonthlyCalendar_CellText_Lunar_Normal,
                R.style.MonthlyCalendar_CellText_Lunar_Weekend,
                R.style.MonthlyCalendar_CellText_Lunar_Today,
                R.style.MonthlyCalendar_HeaderText_Highlight);

        ResourceCache.preload(new ResourceCache.DrawableFactory(appContext),
                R.drawable.calendar_cell_focus_bg,
                R.drawable.marker_workday,
                R.drawable.marker_holiday,
                R.color.weekview_focus_bg);

        // "colorPaint" starts without a color; setWeekendColor later gives it the calendar color.
        Paint p = new Paint();
        p.setColor(getResources().getColor(
                R.color.workday_flag));
        ResourceCache.put("workdayPaint", p);
        ResourceCache.put("colorPaint", new Paint());
        ResourceCache.put("holidayPaint", new Paint());

        String avenirMedium = "fonts/AvenirLTMedium.ttf";
        // Typefaces are cached under their asset path, so a later view creation reuses the loaded
        // font.
        Typeface avenirMediumTypeface = (Typeface) ResourceCache.getByKey(avenirMedium);
        if (avenirMediumTypeface == null) {
            avenirMediumTypeface = DrawUtils.loadTypeface(appContext, avenirMedium);
            ResourceCache.put(avenirMedium, avenirMediumTypeface);
        }
        // The four solar-date paints, including weekend and today, use the medium font.
        TextPaint textPaint = (TextPaint) ResourceCache
                .getById(R.style.MonthlyCalendar_CellText_Solar_Normal);
        textPaint.setTypeface(avenirMediumTypeface);
        TextPaint textPaint1 = (TextPaint) ResourceCache
                .getById(R.style.MonthlyCalendar_CellText_Solar_Weekend);
        textPaint1.setTypeface(avenirMediumTypeface);
        TextPaint textPaint2 = (TextPaint) ResourceCache
                .getById(R.style.MonthlyCalendar_CellText_Solar_Weekview);
        textPaint2.setTypeface(avenirMediumTypeface);
        TextPaint textPaint3 = (TextPaint) ResourceCache
                .getById(R.style.MonthlyCalendar_CellText_Solar_Today);
        textPaint3.setTypeface(avenirMediumTypeface);

        String avenirLight = "fonts/AvenirLTLight.ttf";
        if ((Typeface) ResourceCache.getByKey(avenirLight) == null) {
            ResourceCache.put(avenirLight, DrawUtils.loadTypeface(appContext, avenirLight));
        }
        openSidebarButton = root.findViewById(R.id.open_sidebar);
        openSidebarButton.setOnClickListener(clickListener);

        monthBackToTodayButton = (ImageView) root.findViewById(R.id.month_back_to_today);
        monthBackToTodayButton.setOnClickListener(clickListener);
        weekBackToTodayButton = root.findViewById(R.id.week_back_to_today);
        weekBackToTodayButton.setOnClickListener(clickListener);

        eventCountView = (TextView) root.findViewById(R.id.event_count_cloud);
        configButtonIcon = (ImageView) root.findViewById(R.id.calendar_config);
        loadingProgress = root.findViewById(R.id.loading_progress);
        calendarConfigButton = root.findViewById(R.id.calendar_config_btn);
        calendarConfigButton.setOnClickListener(menuClickListener);

        // Re-read from the cache so both names point to the cached instances.
        Typeface avenirLightTypeface = (Typeface) ResourceCache.getByKey(avenirLight);
        avenirMediumTypeface = (Typeface) ResourceCache.getByKey(avenirMedium);
        jumpToDateView = (TextView) root.findViewById(R.id.jump_to_date);
        jumpToDateView.setTypeface(avenirLightTypeface);
        jumpToDateView.setOnClickListener(clickListener);
        yearMonthView = (TextView) root.findViewById(R.id.year_and_month);
        yearMonthView.setTypeface(avenirMediumTypeface);
        dayTextView = (TextView) root.findViewById(R.id.day_tv);
        dayView = (TextView) root.findViewById(R.id.day);
        dayView.setTypeface(avenirLightTypeface);
        weatherIconView = (ImageView) root.findViewById(R.id.weather_icon);
        tempView = (TextView) root.findViewById(R.id.temp_tv);
        dateInfoView = (TextView) root.findViewById(R.id.date_info);
        View dateInfoWeatherBar = root.findViewById(R.id.date_info_weather_bar);
        dateInfoWeatherBar.setOnClickListener(new CitySearchClickListener(this));
        View lunarText = root.findViewById(R.id.lunar_text);
        lunarText.setOnClickListener(new AppLaunchClickListener(this));
        updateWeather();
        calendarPager = (CalendarPager) root.findViewById(R.id.pager);

        calendarPager.setDayListener(calendarPageListener);
        calendarIndicator = (MonthlyCalendarIndicator) root
                .findViewById(R.id.calendar_indicator);
        calendarView = (CalendarView) root.findViewById(R.id.calendar_view);
        weekView = (WeekView) root.findViewById(R.id.week_view);
        noteList = (DropDownListView) root.findViewById(R.id.note_list);
        noteList.setHeaderText("");
        noteList.setOnDropDownListener(new MonthlyTodayClickListener(this));
        calendarSwitcher = (CalendarSwitcher) root.findViewById(R.id.calendar_switcher);
        topbarBackButton = root.findViewById(R.id.topbarBackBtn);
        topbarBackButton.setOnClickListener(clickListener);
        titleView = (TextView) root.findViewById(R.id.title);
        calendarColorBar = root.findViewById(R.id.calendar_color);

        coverLayout = (CoverLayout) root.findViewById(R.id.cover_layout);
        titleArrow = root.findViewById(R.id.title_arrow);
        MonthlyCoverListener coverListener = new MonthlyCoverListener(this);
        coverLayout.setVisibilityListener(coverListener);
        View titleClickLayout = root.findViewById(R.id.title_middle_layout);
        titleClickLayout.setOnClickListener(clickListener);

        calendarArea = (ViewGroup) root.findViewById(R.id.calendar_area);
        openEventListIcon = (ImageView) root.findViewById(R.id.open_event_list);
        openEventListIcon.setOnClickListener(menuClickListener);

        chooseBgIcon = (ImageView) root.findViewById(R.id.choose_bg);
        chooseBgIcon.setOnClickListener(menuClickListener);

        topbarDivider = root.findViewById(R.id.calendar_topbar_divider);
        addEventButton = (Button) root.findViewById(R.id.add_event);
        addEventButton.setOnClickListener(menuClickListener);

        iconCard = (AdIconCard) root.findViewById(R.id.icon_card);

        fullView = root.findViewById(R.id.full_view);

        // Created before either view's setConfig, because both views keep this instance as their
        // data source.
        calendarPagerAdapter = new DateRangeListener(appContext);
        calendarPagerAdapter.setCallback(dataCallback);

        weekStart = GlobalPrefs.getFirstDayOfWeek(appContext);
        final CalendarView.CalendarConfig calendarConfig = new CalendarView.CalendarConfig();
        calendarConfig.headerCellClass = HeaderCell.class;
        calendarConfig.dayCellClass = EventDayCell.class;
        calendarConfig.scrollInterpolator = new DecelerateInterpolator();
        calendarConfig.rowHeight = getResources()
                .getDimensionPixelSize(
                        R.dimen.monthly_calendar_row_height);
        calendarConfig.headerHeight = getResources()
                .getDimensionPixelSize(
                        R.dimen.monthly_calendar_header_height);
        calendarConfig.firstDayOfWeek = weekStart;
        calendarView.setConfig(calendarConfig, calendarPagerAdapter);
        calendarView.setListener(new MonthlyCalendarViewListener(this));
        setupWeekView();
        // The views are positioned on the real current day before any calendar is loaded.
        jumpToDate(SimpleDate.today());
        GuideManager fhelper = new GuideManager(getActivity().getWindow(),
                getActivity());
        if (fhelper.hasGuidesToShow()) {
            festivalHelper = fhelper;
        }
        // selectedIndex is still 0 here, so getSelectedCalendar returns the first loaded calendar.
        calendarList = loadCalendars();
        updateCalendarIds(getSelectedCalendar());
        // buildCalendarIdMap calls ensureCellStyle, so cellStyle exists when the first calendar's
        // flags are written below.
        buildCalendarIdMap();
        calendarIndicator.setCalendars(calendarList);

        StatsReporter.reportCalendarDisplay("\u6708\u89c6\u56fe", getSelectedCalendar().category);

        ViewGroup.LayoutParams wrap = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        calendarPager.setChildLayoutParams(calendarPager.getChildAt(0), wrap);
        calendarPager.bindViews(root);
        calendarPager.setPageProvider(monthPageListener);
        calendarPager.setOnPageChangeListener(monthPageChangeListener);
        // The first calendar's display flags are mapped the same way as in selectCalendar.
        ZCalendar cal = calendarList.get(0);
        if (cal != null) {
            cellStyle.showLunar = cal.showFestival;
            cellStyle.showMarkers = cal.showWorkday;
            cellStyle.showSubtitle = cal.showLunar;
        }
        calendarPager.setPageCount(calendarList.size());
        calendarPager.setCurrentPage(0);
        calendarIndicator.showPosition(0);
        calendarIndicator.setListener(new MonthlyIndicatorListener(this));
        // The note list height is the content height minus the week area and the info bar. With a
        // card layout present, its height is added back. For example 1800 − 369 − 144 gives 1287.
        int contentHeight = ViewUtils.getContentHeight(getActivity());
        int titleToolbarHeight = root.findViewById(
                R.id.info_bar).getLayoutParams().height;
        weekArea = root.findViewById(R.id.week_area);
        int weekAreaHeight = weekArea.getLayoutParams().height;
        ViewGroup.LayoutParams params = noteList.getLayoutParams();
        if (cardLayout == null) {
            params.height = contentHeight - weekAreaHeight - titleToolbarHeight;
        } else {
            int adHeight = cardLayout.getLayoutParams() != null ? cardLayout
                    .getLayoutParams().height : 0;
            params.height = adHeight + (contentHeight - weekAreaHeight
                    - titleToolbarHeight);
        }
        calendarSwitcher.bindViews(this, root);

        // Started here and again in onResume; onPause stops it and clears its listener.
        shakeDetector = new ShakeDetector(appContext);
        shakeDetector.setListener(shakeListener);
        shakeDetector.start();

        setTitle(getSelectedCalendar());

        // Every receiver registered below is unregistered in onDestroy with the same
        // LocalBroadcastManager.
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());

        // Register sync receiver that listen to the sync_event_action
        IntentFilter syncfilter = new IntentFilter();
        syncfilter.addAction("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
        syncfilter.addAction("com.torvonix.android.zdcalendar.action.SYNC_CALDAV");
        syncfilter.addAction("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START");
        syncfilter.addAction("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH");
        // 好友的关系
        syncfilter.addAction("com.torvonix.android.zdcalendar.action.UPDATE_RELATIONSHIP");
        syncfilter.addAction("com.torvonix.android.zdcalendar.WEATHER_REFRESH");
        bm.registerReceiver(syncReceiver, syncfilter);

        // Register the calendar change receiver
        IntentFilter changedFilter = new IntentFilter();
        changedFilter.addAction("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        // calendarChangedReceiver and eventChangedReceiver both listen for EVENT_CHANGED, so one
        // such broadcast reaches both.
        changedFilter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        bm.registerReceiver(calendarChangedReceiver, changedFilter);

        IntentFilter eventfilter = new IntentFilter();
        eventfilter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        bm.registerReceiver(eventChangedReceiver, eventfilter);

        IntentFilter festivalFilter = new IntentFilter();
        festivalFilter.addAction("com.torvonix.android.zdcalendar.action.ACTION_FESITIVAL_GROUP_CHANGED");
        bm.registerReceiver(festivalReceiver, festivalFilter);

        IntentFilter liveRefreshFilter = new IntentFilter();
        liveRefreshFilter.addAction("com.torvonix.android.zdcalendar.LIVE_FRESH");
        bm.registerReceiver(liveRefreshReceiver, liveRefreshFilter);

        TimeChangeManager.addListener(timeChangeListener);

        updateCalendarIcon(getSelectedCalendar());

        updateChooseBgFlag();

        // When a channel check applies and no channel name is known yet, a log event is queued in
        // pendingEvents and flushed in onPause. A non-cancelable dialog is also shown, with texts
        // from ReflectUtil.decodeName. Its button and its dismissal both go to
        // MonthlyRestartCallback.
        if (PackageChecker.needsChannelCheck(getActivity())
                && ChannelChecker.channelName == null) {
            EventLogger.addPending(pendingEvents,
                    ReflectUtil.decodeName(EncodedStrings.logCategory), ReflectUtil.decodeName(EncodedStrings.logAction),
                    CalendarUtils.getChannel(getActivity()));
            final FragmentActivity activity = getActivity();

            String title = ReflectUtil.decodeName(EncodedStrings.dialogTitle);
            String message = ReflectUtil.decodeName(EncodedStrings.dialogMessage);
            String lable = ReflectUtil.decodeName(EncodedStrings.dialogButton);
            final MonthlyRestartCallback listener = new MonthlyRestartCallback(this);

            Dialog progressingDialog = DialogFactory.createBuilder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(lable, new ContextClickListener(listener, activity)).create();

            progressingDialog.setCancelable(false);
            progressingDialog.setOnDismissListener(new ContextDismissListener(listener, activity));

            progressingDialog.show();
        }

        // If the account service reports a sync in progress, CalendarSyncService is started;
        // otherwise a sync is started for every CalDAV account.
        if (LogicFactory.getAccountService(getActivity()).isSyncing()) {
            Intent callSync = new Intent(getActivity(), CalendarSyncService.class);
            getActivity().startService(callSync);
        } else {
            CaldavSyncService.startAllAccountSync(getActivity());
        }
        initSoundPlayer(true);
        GlobalPrefs.setCalendarAppOutdated(getActivity(), false);

        calendarPager.setClockListener(new MonthlyPageSwitchListener(this));

        // adLoader is created in onCreate(Bundle), which must have run before this point; ads are
        // requested only outside simplified Chinese.
        if (!DisplayInfo.isSimplifiedChinese()) {
            adLoader.setAdListener(new MonthlyAdListener(this));
            adLoader.loadAd();
        }

        showFingerGuideIfNeeded();

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // appContext is set here, so onCreateView, which reads it throughout, must come after
        // this.
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        // adLoader is created here so that onCreateView can attach its listener.
        dateDialogShown = false;
        adLoader = new com.pingstart.adsdk.PingStartNative(appContext, 0);
    }

    /**
     * 更新日历头部的信息 ZCalendar calendar
     */
    public final void setTitle(ZCalendar calendar) {
        // The name is ellipsized to the calendar title width after setting, and the color bar
        // takes the calendar color.
        titleView.setText(calendar.name);
        calendarColorBar.setBackgroundColor(calendar.color);
        ViewUtils.ellipsizeToCalendarWidth(titleView);
    }

    public final boolean isWeekMode() {
        return calendarSwitcher.isWeekViewShown();
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            // A value of 0 for this extra pages to the calendar with the same uid as
            // GOOGLE_K_CNHOLIDAY, when present, then returns without looking at any date extras.
            int fromHome = intent.getIntExtra("intent_key_notify_from", -1);
            if (fromHome == 0) {
                int N = calendarList.size();
                int index = -1;
                for (int i = 0; i < N; i++) {
                    ZCalendar mCalendar = calendarList.get(i);
                    if (mCalendar.uid.equals("000000000000000000000000000000c08")) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    calendarPager.getPageView(index);
                    calendarPager.setCurrentPage(index);
                    calendarIndicator.showPosition(index);
                }
                LiveNotice.onOpenedFromHome(getActivity());
                return;
            }

            // A date jump needs both the date and the calendar uid. The same calendar jumps at
            // once, while another goes through jumpToCalendar, which may defer the uid. A
            // week-view request is acted on in a pre-draw listener, after the next layout.
            SimpleDate date = intent.getParcelableExtra("jumpToDate");
            String calendarUid = intent.getStringExtra("CalendarUid");
            boolean toWeekView = intent.getBooleanExtra("toWeekView", false);
            if (date != null && calendarUid != null) {
                if (TextUtils.equals(calendarUid, selectedCalendarId))
                    jumpToDate(date);
                else
                    jumpToCalendar(calendarUid, date, false);
                if (toWeekView)
                    ViewUtils.attachPreDrawListener(getView(),
                            new MonthlyBackHandler(this));
            }
        }
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        // loadNextId runs before cardHandler exists, so showCards must not be reached before this
        // method finishes.
        super.onActivityCreated(savedInstanceState);
        loadNextId();
        cardHandler = new AdRefreshHandler(this);
    }

    public final boolean isCoverShown() {
        return coverLayout.isShown();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Subscribe
    public void onCalendarSelected(EventWrapper event) {
        switchCalendar(event.calendar, true);
    }

    Handler cardHandler;

    /**
     * Registers with the EventBus; onPause() unregisters. The CALENDAR_CHANGED broadcast with action 1
     * makes the local receivers refresh on every return.
     */
    @Override
    public final void onResume() {
        // First sends CALENDAR_CHANGED with action 1, so the local receivers refresh on each
        // return.
        super.onResume();

        Intent refreshSyncIntent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        refreshSyncIntent.putExtra("CalendarHandleAction", 1);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(refreshSyncIntent);

        resumed = true;
        EventBus.getInstance().register(this);

        int firstDay = GlobalPrefs.getFirstDayOfWeek(getActivity());
        // Only 1 and 2 are accepted. The views change only when the preference differs from the
        // current weekStart.
        if ((firstDay == 1 || firstDay == 2) && weekStart != firstDay) {
            weekStart = firstDay;
            if (calendarView != null) {
                calendarView.setFirstDayOfWeek(firstDay);
            }
            if (weekView != null) {
                weekView.setWeekStart(firstDay);
            }
        }

        // When the app was marked outdated, the cached today is reset from the clock and the flag
        // cleared. The unconditional update below covers the usual case.
        if (GlobalPrefs.isCalendarAppOutdated(appContext)) {
            today.setTimeInMillis(System.currentTimeMillis());
            updateTodayButtons();
            GlobalPrefs.setCalendarAppOutdated(appContext, false);
        }

        updateTodayButtons();

        if (shakeDetector != null) {
            shakeDetector.setListener(shakeListener);
            shakeDetector.start();
        }

        // The launch intent is handled only on the first resume, after the views and calendars
        // exist.
        if (firstResume) {
            handleIntent(getActivity().getIntent());
            firstResume = false;
        }
        refreshAll();
    }

    @Override
    public final void onPause() {
        // Leaving the EventBus stops onCalendarSelected while the fragment is in the background.
        // The queued log events are flushed here.
        super.onPause();
        EventBus.getInstance().unregister(this);
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector.setListener(null);
        }
        EventLogger.flushPending(pendingEvents);
    }

    @Override
    public final void onDestroy() {
        // Stops shaking, unregisters every receiver and the time listener, and releases sounds,
        // live content, the icon card and the note list ads.
        shakeDetector.stop();
        shakeDetector = null;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        if (syncReceiver != null) {
            manager.unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        if (calendarChangedReceiver != null) {
            manager.unregisterReceiver(calendarChangedReceiver);
            calendarChangedReceiver = null;
        }
        if (eventChangedReceiver != null) {
            manager.unregisterReceiver(eventChangedReceiver);
            eventChangedReceiver = null;
        }
        if (festivalReceiver != null) {
            manager.unregisterReceiver(festivalReceiver);
            festivalReceiver = null;
        }
        if (liveRefreshReceiver != null) {
            manager.unregisterReceiver(liveRefreshReceiver);
        }
        TimeChangeManager.removeListener(timeChangeListener);
        // Passing false releases the sound player and sets it to null.
        initSoundPlayer(false);
        calendarPager.pauseLive();
        if (iconCard != null)
            iconCard.onDetach();
        if (cardAdapter != null) {
            cardAdapter.onDataChanged();
        }
        // Ads are recycled only when a note adapter was ever created.
        if (getNoteAdapter() != null)
            getNoteAdapter().recycleAds();
        super.onDestroy();
    }

    public final void hideCover() {
        coverLayout.hide();
    }

    public final void toggleCalendarView() {
        // In week mode with index 1 selected, the first calendar is selected before the switch
        // animation starts.
        if (calendarSwitcher.isWeekViewShown() && selectedIndex == 1)
            selectCalendar(0);

        calendarSwitcher.setVisibility(View.VISIBLE);
        calendarSwitcher.prepareBitmaps();
        // Passes 1 when the week view is currently shown and 0 otherwise.
        calendarSwitcher.animateToState(calendarSwitcher.isWeekViewShown() ? 1 : 0);
    }

    public final CalendarSwitcher getCalendarSwitcher() {
        return calendarSwitcher;
    }

    public final CalendarPager getCalendarPager() {
        return calendarPager;
    }

    public final TextView getEventCountView() {
        return eventCountView;
    }

    public final boolean isFirstCalendar() {
        return selectedIndex == 0;
    }

    /**
     * Implemented by the listener held in calendarPageListener, which the pager uses to get the
     * calendar for a position and to update footer visibility.
     */
    public interface CalendarPageListener {

        void updateFooterVisibility(int indicatorIndex);

        ZCalendar getCalendar(int position);

    }

    /**
     * position holds the index into the adapter's instances, after the header rows are subtracted.
     * onClick reads it.
     */
    private static final class NoteViewHolder {
        TextView noteText;
        ImageView icon;
        TextView timeText;
        View colorBar;
        int position;
    }

    /**
     * Rows run in this order: header views (top ad, info group, solo ad, bottom ad, each only when
     * its flag is set), then one row per instance, then the card layout as the last row when
     * hasFooter is set. itemCount is cached, so every flag change must be followed by recount.
     */
    final class NoteListAdapter extends BaseAdapter implements View.OnClickListener {
        private List<Instance> instances;
        private SoloLargeAdView soloAdView;
        private AdBannerCard topAd;
        private AdBannerCard bottomAd;
        private int itemCount;
        private boolean hasHeader;
        private boolean hasSoloAd;
        private boolean hasTopAd;
        private boolean hasBottomAd;
        private ZCalendar calendar;
        private boolean hasFooter = false;
        private InfoNoteGroup infoNoteGroup = new InfoNoteGroup(getActivity());

        public NoteListAdapter(ZCalendar calendar, DayInfo day, List<Instance> instances) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            infoNoteGroup.setLayoutParams(layoutParams);
            infoNoteGroup.setTag(Integer.valueOf(-2));

            setData(calendar, day, instances);
            refreshAdFlags();
        }

        /**
         * Reuses the holder stored in the view's tag, or builds one. Each row gets this adapter as
         * its click listener.
         */
        private void bindNoteView(int position, View v) {
            NoteViewHolder holder;
            if (v.getTag() instanceof NoteViewHolder) {
                holder = (NoteViewHolder) v.getTag();
            } else {
                holder = null;
            }

            if (holder == null) {
                holder = new NoteViewHolder();
                holder.noteText = (TextView) v.findViewById(R.id.note_text);
                holder.timeText = (TextView) v.findViewById(R.id.note_time);
                holder.icon = (ImageView) v.findViewById(R.id.icon);
                holder.colorBar = v.findViewById(R.id.color_bar);
                v.setTag(holder);
            }

            holder.position = position;
            v.setOnClickListener(this);

            final Instance instance = instances.get(position);
            final Event event = instance.event;

            final String title = EventUtils.getFittedInstanceTitle(appContext, instance,
                    holder.noteText.getPaint());
            holder.noteText.setText(title);

            // Events of type 4 hide the time. Otherwise all-day events show a fixed label and
            // others show the instance time as HH:mm.
            if (event.type == 4) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                if (event.allDay == 1) {
                    holder.timeText.setText(R.string.quantian);
                } else {
                    holder.timeText.setText(DateTimeUtils.formatDate(new Date(instance.time), "HH:mm"));
                }
                holder.timeText.setVisibility(View.VISIBLE);
            }

            // When the list's calendar passes isGoogleCalendar, every row uses its color.
            // Otherwise the event's calendar uid is first remapped: "com.google" uids through
            // googleIdMap and one fixed uid to the list's own calendar. The color is then taken
            // from the matching calendar, with a fixed fallback color when none matches.
            final ZCalendar inCalendar = calendar;
            int color;
            if (CalendarHelper.isGoogleCalendar(inCalendar)) {
                color = inCalendar.color;
            } else {
                String eventCalendarId = event.calendarUid;
                if (eventCalendarId.startsWith("com.google")) {
                    final String mappedUid = cellStyle.googleIdMap.get(eventCalendarId);
                    eventCalendarId = mappedUid == null ? eventCalendarId : mappedUid;
                } else if ("000000000000000000000000000000c06".equals(eventCalendarId)) {
                    eventCalendarId = inCalendar.uid;
                }
                color = -14898702;
                for (final ZCalendar temp : calendarList) {
                    if (TextUtils.equals(eventCalendarId, temp.uid)) {
                        color = temp.color;
                        break;
                    }
                }
            }

            // The event id is parsed as a clock id. A non-numeric id, or any failure in the
            // lookup, leaves clock null and falls back to RecurrenceManager.createTask.
            Clock clock = null;
            try {
                clock = LogicFactory.getAlarmLogic(getActivity()).getClockById(Long.parseLong(event.id));
            } catch (Exception e) {
            }

            if (clock == null) {
                clock = RecurrenceManager.getInstance().createTask(event);
            }

            // A row counts as a closed alarm when it is not type 4 and has no clock, an inactive
            // clock, or a next alarm time that is not in the future. Such rows get the closed icon
            // and the past colors.
            boolean disabledAlarm = instance.event.type != 4
                    && (clock == null || !clock.isActive()
                    || clock.getNextAlarmTime() <= System.currentTimeMillis());

            if (disabledAlarm) {
                holder.icon.setBackgroundResource(R.drawable.icon_alarm_close);
                holder.noteText.setTextColor(getResources().getColor(
                        R.color.event_list_item_bg_past));
                holder.timeText.setTextColor(getResources().getColor(
                        R.color.event_list_item_bg_past));
            } else {
                holder.icon.setBackgroundDrawable(EventUtils.createEventIcon(appContext,
                        event.iconPath, color, event.iconStyle));
                holder.noteText.setTextColor(getResources().getColor(
                        R.color.app_text_normal));
                holder.timeText.setTextColor(getResources().getColor(
                        R.color.note_list_time_text));
            }
            holder.colorBar.setBackgroundColor(color);
        }

        private void recount() {
            // The total is one row for each header flag, one for the footer, and one per instance.
            itemCount = (hasHeader ? 1 : 0) + (hasSoloAd ? 1 : 0) + (hasTopAd ? 1 : 0)
                    + (hasFooter ? 1 : 0) + (hasBottomAd ? 1 : 0);
            if (instances != null)
                itemCount += instances.size();
        }

        private void refreshAdFlags() {
            // The solo ad view is created on first need and kept. The top ad, bottom ad and footer
            // apply only to the combined calendar, and even then only when those objects exist.
            if (shouldShowSoloAd()) {
                hasSoloAd = true;
                if (soloAdView == null)
                    soloAdView = new SoloLargeAdView(getActivity());
            } else
                hasSoloAd = false;

            if (isMonthlyCalendar()) {
                hasTopAd = (topAd != null);
                hasBottomAd = (bottomAd != null);
                hasFooter = (cardLayout != null);
            } else {
                hasTopAd = false;
                hasBottomAd = false;
                hasFooter = false;
            }
        }

        private int headerItemCount() {
            // The footer is left out here, so this count is exactly the offset from a list
            // position to an instance index.
            return (hasHeader ? 1 : 0) + (hasSoloAd ? 1 : 0) + (hasTopAd ? 1 : 0)
                    + (hasBottomAd ? 1 : 0);
        }

        public final void recycleAds() {
            // The ad cards are detached and cleared; an ad set later starts fresh.
            if (topAd != null) {
                topAd.onDetach();
                topAd = null;
            }
            if (bottomAd != null) {
                bottomAd.onDetach();
                bottomAd = null;
            }
        }

        public final void setTopAd(AdBannerCard ad) {
            // Recounts but does not notify the list; the caller must call notifyDataSetChanged to
            // show the change.
            topAd = ad;
            hasTopAd = isMonthlyCalendar() && topAd != null;
            recount();
        }

        public final void setData(ZCalendar calendar, DayInfo day, List<Instance> instances) {
            // The flags are refreshed first so recount sees the current calendar's ads. The
            // holiday filter and the sort then change the given list in place.
            refreshAdFlags();

            removeHolidayInstances(calendar, instances);

            Collections.sort(instances);
            this.instances = instances;
            this.calendar = calendar;

            infoNoteGroup.setCalendar(calendar);
            infoNoteGroup.setDay(day);
            // The info group becomes a header row only when it reports a visible item, which is
            // then focused.
            int index = infoNoteGroup.findVisibleIndex(-1);
            if (index >= 0) {
                hasHeader = true;
                infoNoteGroup.focusItem(index);
            } else {
                hasHeader = false;
            }

            recount();
        }

        public final InfoNoteGroup getInfoNoteGroup() {
            return infoNoteGroup;
        }

        public final void setBottomAd(AdBannerCard ad) {
            bottomAd = ad;
            hasBottomAd = isMonthlyCalendar() && bottomAd != null;
            recount();
        }

        public final void showFooter() {
            // Forces the footer on whatever the calendar is, until the next setData runs
            // refreshAdFlags.
            hasFooter = true;
            recount();
        }

        @Override
        public final int getCount() {
            return itemCount;
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position itself; nothing reads row data through getItem.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            // The header views are rebuilt in the same order headerItemCount counts them, so
            // position maps directly into that order.
            if (position < headerItemCount()) {
                List<View> headerViews = new ArrayList<View>(headerItemCount());
                if (hasTopAd)
                    headerViews.add(topAd);
                if (hasHeader)
                    headerViews.add(infoNoteGroup);
                if (hasSoloAd)
                    headerViews.add(soloAdView);
                if (hasBottomAd)
                    headerViews.add(bottomAd);
                // Example: top ad and info group shown, three instances and a footer give 2 + 3 +
                // 1 = 6 rows. Position 0 is the top ad, 1 the info group, 2–4 instances 0–2, and 5
                // the card layout.
                view = headerViews.get(position);
                if (view == infoNoteGroup) {
                    // With a top ad above it, the info group gets the banner height as its pending
                    // index; otherwise it gets 0. In week mode it is also laid out again.
                    if (hasTopAd) {
                        final Resources res = appContext.getResources();
                        final int adHeight = res
                                .getDimensionPixelOffset(R.dimen.ad_banner_card_height);
                        infoNoteGroup.setPendingIndex(adHeight);
                    } else {
                        infoNoteGroup.setPendingIndex(0);
                    }
                    if (calendarSwitcher.isWeekViewShown())
                        infoNoteGroup.requestLayout();
                }
            } else if (hasFooter && position == itemCount - 1) {
                // The card layout is made visible here because selectCalendar may have hidden it
                // for another calendar.
                cardLayout.setVisibility(View.VISIBLE);
                cardLayout.requestLayout();
                view = cardLayout;
            } else {
                // A recycled view is reused only when it carries a NoteViewHolder, so header and
                // footer views are never bound as note rows.
                if (view == null || !(view.getTag() instanceof NoteViewHolder)) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    view = inflater.inflate(R.layout.note_list_item, parent, false);
                }
                // This condition is true exactly when headerItemCount() is above 0, so position
                // becomes the index into instances.
                if (hasHeader || hasSoloAd || hasBottomAd || hasTopAd)
                    position -= headerItemCount();
                bindNoteView(position, view);
            }
            return view;
        }

        @Override
        public final void onClick(View sender) {
            // Only note rows respond. An out-of-range position opens nothing, but the statistic is
            // still reported.
            switch (sender.getId()) {
                case R.id.noteListItem:
                    NoteViewHolder holder = (NoteViewHolder) sender.getTag();
                    int position = holder.position;
                    if (position >= 0 && position < instances.size()) {
                        Instance noteInstance = instances.get(position);
                        Intent intent = EventDetailRouter.createEventDetailIntent(appContext,
                                noteInstance);
                        // The detail screen receives the selected calendar, the instance, and
                        // either the real clock or a task built from the event, with the same
                        // fallback as bindNoteView.
                        intent.putExtra("calendar", getSelectedCalendar());
                        intent.putExtra("instance", noteInstance);
                        Clock clock = null;
                        try {
                            clock = LogicFactory.getAlarmLogic(appContext).getClockById(
                                    Long.parseLong(noteInstance.event.id));
                        } catch (Exception e) {
                        }
                        intent.putExtra("clock",
                                clock == null ? RecurrenceManager.getInstance().createTask(noteInstance.event)
                                        : clock);
                        MonthlyCalendarFragment.this.startActivityForResult(intent, REQUEST_CODE_EVENT_EDITOR);
                    }
                    StatsReporter.reportDefaultViewMode("\u67e5\u770b\u4e8b\u4ef6", isWeekMode());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each row shows a festival name and its days left, turned into relative-day text.
     */
    private final class FestivalJumpAdapter extends
            BaseListAdapter<FestivalUtils.FestivalInfo> {

        public FestivalJumpAdapter(Context context,
                List<FestivalUtils.FestivalInfo> infos) {
            super(context, infos);
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getInflater().inflate(
                        R.layout.festival_jumper_item, parent, false);
            }

            final FestivalUtils.FestivalInfo item = (FestivalUtils.FestivalInfo) getItem(position);
            final TextView nameTextView = (TextView) view.findViewById(R.id.name);
            nameTextView.setText(item.getName());

            final TextView intervalTextView = (TextView) view.findViewById(R.id.interval);
            // getDaysLeft is narrowed to int before it is described.
            final String text = DateTimeUtils.describeDayOffset(getContext(),
                    (int) item.getDaysLeft());
            intervalTextView.setText(text);

            return view;
        }
    }
}
