package com.torvonix.android.zdcalendar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.v2.DayCell;
import com.torvonix.android.calendartable.v2.WeekView2;
import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.LocalClockDetailActivity;
import com.torvonix.android.zdcalendar.NotificationHelper;
import com.torvonix.android.zdcalendar.StartApp;
import com.torvonix.android.zdcalendar.CalendarEditorActivity;
import com.torvonix.android.zdcalendar.CalendarSelectActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.wheelctrl.HHMMCtrl;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.ClockSummaryUtils;
import com.torvonix.android.zdclock.model.Clock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The program start: the manifest's Application, the launcher with its month page and side bar;
 * events added from the month page and opened again from its note rows.
 */
@RunWith(RobolectricTestRunner.class)
// NATIVE graphics, as StartApp: the start tests share a sandbox of their own, so the
// application's singletons do not reach the other tests.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ZDCalendarApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    private ActivityController<ZDCalendarActivity> launcher;
    private ZDCalendarActivity activity;
    private MonthlyCalendarFragment month;

    @Before
    public void start() {
        // a new process: the earlier tests' windows and their running animations are gone
        ValueAnimator.clearAllAnimations();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZDCalendarApplication);
        assertEquals(ZDCalendarApplication.class.getName(), RuntimeEnvironment.getApplication().getApplicationInfo().className);
        launcher = Robolectric.buildActivity(ZDCalendarActivity.class).setup();
        activity = launcher.get();
        ShadowLooper.idleMainLooper();
        month = (MonthlyCalendarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cover);
    }

    @Test
    public void launcherShowsThisMonthWithLunarDatesAndTodayMarked() {
        SimpleDate today = SimpleDate.today();
        assertEquals(today.getYear(), month.monthSelection.year);
        assertEquals(today.getMonth(), month.monthSelection.month);
        assertEquals(today, month.getSelectedDate());

        CalendarView grid = (CalendarView) activity.findViewById(R.id.calendar_view);
        // The grid keeps spare week rows for the neighbouring pages; each date is counted once.
        java.util.Set<SimpleDate> days = new java.util.HashSet<SimpleDate>();
        DayInfo todayCell = null;
        for (WeekView2 week : grid.getWeekViews()) {
            for (int i = 0; i < week.getCellCount(); i++) {
                DayInfo day = ((DayCell) week.getCell(i)).getDay();
                if (day == null || day.date.getYear() != today.getYear() || day.date.getMonth() != today.getMonth()) {
                    continue;
                }
                days.add(day.date);
                assertNotNull(day.date + " has a lunar date", day.lunar.getSubtitle(activity));
                if (day.isToday()) {
                    todayCell = day;
                }
            }
        }
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        // the default calendar draws lunar dates, festivals and solar terms, and holiday markers
        assertTrue(month.cellStyle.showSubtitle && month.cellStyle.showLunar && month.cellStyle.showMarkers);
        assertNotNull(todayCell);
        assertEquals(today, todayCell.date);
    }

    @Test
    public void nextMonthThenBackToToday() {
        SimpleDate today = SimpleDate.today();
        int next = (today.getMonth() + 1) % 12;
        month.jumpToMonth(today.getMonth() == 11 ? today.getYear() + 1 : today.getYear(), next);
        ShadowLooper.idleMainLooper();
        assertEquals(next, month.monthSelection.month);

        activity.findViewById(R.id.month_back_to_today).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(today.getMonth(), month.monthSelection.month);
        assertEquals(today, month.getSelectedDate());
        String title = today.getYear() + "." + String.format("%02d", today.getMonth() + 1);
        assertEquals(title, ((TextView) activity.findViewById(R.id.jump_to_date)).getText().toString());
    }

    @Test
    public void topBarBackSwitchesToTheWeekViewAndBack() {
        View back = activity.findViewById(R.id.topbarBackBtn);
        back.performClick();
        drawAndSettle();
        assertTrue(month.isWeekMode());
        assertNull(month.calendarArea.getParent());
        back.performClick();
        drawAndSettle();
        assertFalse(month.isWeekMode());
        assertNotNull(month.calendarArea.getParent());
    }

    @Test
    public void draggingTheCalendarsPagerLeftShowsTheNextCalendar() {
        View pager = month.getCalendarPager();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 200, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 600 - i * 80, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, 200, 0));
        drawAndSettle();
        assertEquals(1, month.selectedIndex);
    }

    @Test
    public void swipingTheMonthGridFromAFestivalDayToTheNextMonthReloadsItsNotesAfterTheDraw() {
        month.jumpToDate(new SimpleDate(2024, 1, 24)); // the Lantern Festival: an info row
        drawAndSettle();
        int rows = month.noteList.getAdapter().getCount();
        View grid = activity.findViewById(R.id.calendar_view);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 500, 0));
        for (int i = 1; i <= 5; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 500 - i * 60, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 200, 0));
        for (int i = 0; i < 5; i++) {
            drawAndSettle();
        }
        assertEquals(2, month.monthSelection.month);
        assertTrue(month.noteList.getAdapter().getCount() < rows); // the festival's info row is gone
    }

    @Test
    public void horoscopeTileOpensAndLeoOpensFromItsGrid() {
        GridView tools = (GridView) activity.findViewById(R.id.app_grid_view);
        tools.performItemClick(tools.getChildAt(2), 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        AppActivity app = Robolectric.buildActivity(AppActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        View page = app.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        page.findViewWithTag(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("狮子座", ((TextView) page.findViewById(R.id.topbarTitle)).getText().toString());
    }

    /** Draws the window as the screen would, so the switcher's pre-draw steps run. */
    private void drawAndSettle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void sideBarToolTileStartsAppActivityWithItsExtra() {
        GridView tools = (GridView) activity.findViewById(R.id.app_grid_view);
        tools.performItemClick(tools.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("launch_app", -1));
    }

    @Test
    public void sideBarCalendarTileCountsTodaysEvents() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        save("lunch", noon);
        noon.add(Calendar.DAY_OF_MONTH, 1);
        save("tomorrow's lunch", noon);
        EventUtils.broadcastEventChanged(activity);

        GridView calendars = (GridView) activity.findViewById(R.id.calendar_grid_view);
        assertEquals("000000000000000000000000000000c00", ((ZCalendar) calendars.getAdapter().getItem(0)).uid);
        TextView count = null;
        for (int i = 0; i < 100 && (count == null || count.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            count = (TextView) calendars.getChildAt(0).findViewById(R.id.event_count);
        }
        assertEquals("1", count.getText().toString());
    }

    /** The month page's clock list: a row shows its clock's summary under the time. */
    @Test
    public void clockListRowShowsTheClockSummary() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 3);
        save("Dentist", start, "000000000000000000000000000000c07"); // the subscribed clocks' calendar
        activity.sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"));
        ListView list = (ListView) activity.findViewById(R.id.layout_live_list).findViewById(R.id.list);
        ListAdapter clocks = list.getAdapter();
        for (int i = 0; i < 100 && clocks.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        View row = clocks.getView(0, null, list);
        String summary = ClockSummaryUtils.getClockSummary(activity, (Clock) clocks.getItem(0));
        assertNotNull(summary);
        assertEquals(summary, ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    private void save(String title, Calendar start) {
        save(title, start, "000000000000000000000000000000c00");
    }

    private void save(String title, Calendar start, String calendarUid) {
        Event event = new Event();
        event.title = title;
        event.startDate = start.getTime();
        event.calendarUid = calendarUid;
        DataProviders.getProvider(activity, 0).onEventChanged(event);
    }

    /** From the month page's add button: the editor for the selected day, with a title. */
    private EventEditorActivity addEvent(SimpleDate day, String title) {
        month.jumpToDate(day);
        activity.findViewById(R.id.add_event).performClick();
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.input)).setText(title);
        return editor;
    }

    /** Taps the editor's time row and sets the time of day, or all day. */
    private static void setTime(EventEditorActivity editor, int hour, int minute, boolean allDay) {
        editor.findViewById(R.id.clock).performClick();
        ShadowLooper.idleMainLooper();
        ((HHMMCtrl) editor.findViewById(R.id.time_picker)).setTime(hour, minute);
        SlipSwitch allDaySwitch = (SlipSwitch) editor.findViewById(R.id.all_day_switch);
        allDaySwitch.setCheckedAnimated(!allDay);
        allDaySwitch.setCheckedAnimated(allDay);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row of the editor, which opens a list panel, and picks the list's row at position. */
    private static void pick(EventEditorActivity editor, int rowId, int position) {
        editor.findViewById(rowId).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) editor.findViewById(R.id.listview);
        list.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Instance save(EventEditorActivity editor) {
        editor.findViewById(R.id.save).performClick();
        return shadowOf(editor).getResultIntent().getParcelableExtra("instance");
    }

    /** The month page's note row showing the title (any, for null), once the page has reloaded its notes. */
    private View noteRow(String title) {
        ShadowLooper.idleMainLooper();
        ListAdapter notes = month.noteList.getAdapter();
        for (int i = 0; i < notes.getCount(); i++) {
            View row = notes.getView(i, null, month.noteList);
            View text = row.findViewById(R.id.note_text);
            if (text instanceof TextView && (title == null || title.contentEquals(((TextView) text).getText()))) {
                return row;
            }
        }
        return null;
    }

    /** Taps the note row: the detail page it opens, drawn. */
    private Activity openDetail(String title) {
        StartApp.deviceState(activity);
        noteRow(title).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalClockDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LocalClockDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** When the app arms the alarm of the saved event's clock: its next alarm time. */
    private long armedTime(Instance saved) {
        return DaoFactory.getClockDao(activity).findById(Long.parseLong(saved.event.id)).getNextAlarmTime();
    }

    @Test
    public void eventWithLeadRingsAheadAndReopensFromItsDetailPageForEditing() {
        SimpleDate day = SimpleDate.fromMillis(System.currentTimeMillis() + 2 * 86400000L);
        EventEditorActivity editor = addEvent(day, "Dentist");
        setTime(editor, 19, 45, false);
        editor.findViewById(R.id.show_all_edit).performClick();
        pick(editor, R.id.pretime_message, 2); // 30 minutes ahead
        Instance saved = save(editor);
        long start = saved.event.startDate.getTime();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(start);
        assertEquals(day, SimpleDate.fromMillis(start));
        assertEquals(19 * 60 + 45, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertEquals(start - 30 * 60000L, armedTime(saved));

        // the detail page's edit reopens it with its time and lead, and the edit changes that event
        Activity page = openDetail("Dentist");
        page.findViewById(R.id.item_edit).performClick();
        editor = Robolectric.buildActivity(EventEditorActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("19:45", ((TextView) editor.findViewById(R.id.clock_text)).getText().toString());
        assertEquals("提前30分钟", ((TextView) editor.findViewById(R.id.pretime_message)).getText().toString());
        ((EditText) editor.findViewById(R.id.input)).setText("Dentist at 7");
        Instance edited = save(editor);
        assertEquals(start, edited.event.startDate.getTime());
        assertEquals(saved.event.id, edited.event.id);
        assertEquals("Dentist at 7", DaoFactory.getClockDao(activity).findById(Long.parseLong(saved.event.id)).getName());
        assertEquals(start - 30 * 60000L, armedTime(saved));
    }

    @Test
    public void allDayEventStaysAllDayOnTheMonthPageTheWidgetTheNotificationAndTheEditor() {
        GlobalPrefs.setAllDayEventTime(activity, 0); // the daily notification is due from midnight
        GlobalPrefs.setMainNotifLastTime(activity, 0);
        EventEditorActivity editor = addEvent(SimpleDate.today(), "Holiday");
        setTime(editor, 0, 0, true);
        save(editor);
        assertEquals("全天", ((TextView) noteRow("Holiday").findViewById(R.id.note_time)).getText().toString());

        android.widget.RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(
                TodoListWidget.TodoListWidgetService.class).onGetViewFactory(new Intent());
        rows.onCreate();
        rows.onDataSetChanged();
        View row = rows.getViewAt(0).apply(activity, new FrameLayout(activity));
        assertEquals("全天", ((TextView) row.findViewById(R.id.time)).getText().toString());

        NotificationHelper.showDailyNotif(activity);
        boolean listed = false;
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            listed |= String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Holiday");
        }
        assertTrue(listed);

        Activity page = openDetail("Holiday");
        page.findViewById(R.id.item_edit).performClick();
        editor = Robolectric.buildActivity(EventEditorActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("全天", ((TextView) editor.findViewById(R.id.clock_text)).getText().toString());
    }

    @Test
    public void untitledWeeklyEventsDetailPageOpensAndSkipMovesItsAlarmAWeekOn() {
        SimpleDate day = SimpleDate.fromMillis(System.currentTimeMillis() + 3 * 86400000L);
        EventEditorActivity editor = addEvent(day, "");
        setTime(editor, 19, 45, false);
        editor.findViewById(R.id.show_all_edit).performClick();
        pick(editor, R.id.recurrence, 2); // weekly
        Instance saved = save(editor);
        long start = saved.event.startDate.getTime();
        assertEquals(start, armedTime(saved));

        // the page draws its cards (the background card of a clock without text among them)
        Activity page = openDetail(null);
        ListView cards = (ListView) page.findViewById(R.id.listview);
        assertTrue(cards.getChildCount() >= 3);

        page.findViewById(R.id.item_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        ShadowLooper.idleMainLooper();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(start);
        next.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(next.getTimeInMillis(), armedTime(saved));
    }

    /**
     * The built-in calendars' settings pages show their own rows: the main calendar's and the
     * Google calendar's from the settings button of the calendar picked in the side bar, the
     * menstrual calendar's from the side bar's add cell (the birthday calendar's: ContactsImportTest).
     */
    @Test
    public void builtInCalendarsShowTheirOwnSettingsPages() {
        ZCalendar google = CalendarHelper.getGoogleCalendar(activity); // as binding an account shows it
        google.status = 0;
        DataProviders.getCalendarStore(activity).updateWithSync(google);
        GridView calendars = (GridView) activity.findViewById(R.id.calendar_grid_view);
        String[] uids = {"000000000000000000000000000000c00", "000000000000000000000000000000c03"};
        int[] rows = {R.id.show_weather_layout, R.id.container};
        for (int i = 0; i < uids.length; i++) {
            int position = 0;
            while (!uids[i].equals(((ZCalendar) calendars.getAdapter().getItem(position)).uid)) {
                position++;
            }
            calendars.performItemClick(null, position, position);
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.calendar_config_btn).performClick();
            assertNotNull(uids[i], settingsPage(shadowOf(activity).getNextStartedActivity()).findViewById(rows[i]));
            launcher.pause().resume(); // back from the settings page
            ShadowLooper.idleMainLooper();
        }
        int add = calendars.getAdapter().getCount() - 1;
        calendars.performItemClick(null, add, add);
        CalendarSelectActivity types = Robolectric.buildActivity(CalendarSelectActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        types.findViewById(R.id.select_menstrual_cal).performClick();
        assertNotNull(settingsPage(shadowOf(types).getNextStartedActivity()).findViewById(R.id.menstrual_period));
    }

    private static CalendarEditorActivity settingsPage(Intent intent) {
        assertEquals(CalendarEditorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CalendarEditorActivity.class, intent).setup().get();
    }
}
