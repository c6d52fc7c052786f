package com.torvonix.android.zdcalendar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.v2.DayCell;
import com.torvonix.android.calendartable.v2.WeekView2;
import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.CalendarEditorActivity;
import com.torvonix.android.zdcalendar.CalendarSelectActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * The program start: the manifest's Application, the launcher with its month page and side bar.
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
    public void sideBarToolTileStartsAppActivityWithItsExtra() {
        GridView tools = (GridView) activity.findViewById(R.id.app_grid_view);
        tools.performItemClick(tools.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("launch_app", -1));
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
        DataProviders.getNoteDao(activity).updateWithSync(google);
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
