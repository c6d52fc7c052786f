package com.torvonix.android.zdcalendar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarView;
import com.torvonix.android.calendartable.v2.DayCell;
import com.torvonix.android.calendartable.v2.WeekView2;
import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.EventUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The program start: the manifest's Application, the launcher with its month page and side bar.
 */
@RunWith(RobolectricTestRunner.class)
// NATIVE graphics, as StartApp: the start tests share a sandbox of their own, so the
// application's singletons do not reach the other tests.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ZDCalendarApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    private ZDCalendarActivity activity;
    private MonthlyCalendarFragment month;

    @Before
    public void start() {
        // a new process: the earlier tests' windows and their running animations are gone
        ValueAnimator.clearAllAnimations();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZDCalendarApplication);
        assertEquals(ZDCalendarApplication.class.getName(), RuntimeEnvironment.getApplication().getApplicationInfo().className);
        activity = Robolectric.buildActivity(ZDCalendarActivity.class).setup().get();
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

    private void save(String title, Calendar start) {
        Event event = new Event();
        event.title = title;
        event.startDate = start.getTime();
        event.calendarUid = "000000000000000000000000000000c00";
        DataProviders.getProvider(activity, 0).onEventChanged(event);
    }
}
