package com.torvonix.android.calendartable.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torvonix.android.calendartable.model.DateRangeListener;
import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.util.SimpleDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    public static class Cell extends DayCell {
        @Override
        public void bind(Context context, DayInfo dayinfo) {
        }

        @Override
        public void draw(Canvas canvas) {
        }
    }

    public static class Header extends WeekdayHeaderCell {
        @Override
        public void bindWeekday(Context context, int weekday) {
        }

        @Override
        public void draw(Canvas canvas) {
        }
    }

    private static CalendarView monthView(int firstDayOfWeek) {
        Context context = RuntimeEnvironment.getApplication();
        CalendarView view = new CalendarView(context);
        CalendarView.CalendarConfig config = new CalendarView.CalendarConfig();
        config.dayCellClass = Cell.class;
        config.headerCellClass = Header.class;
        config.firstDayOfWeek = firstDayOfWeek;
        view.setConfig(config, new DateRangeListener(context));
        // February 2026 begins on a Sunday and has 28 days.
        view.showMonthOf(new SimpleDate(2026, 1, 14));
        return view;
    }

    private static SimpleDate dayAt(CalendarView view, int week, int column) {
        CalendarView.MonthInfo month = view.getMonth(0);
        return view.getWeekView(month.startRow + week).getCell(column).getDay().date;
    }

    @Test
    public void laysOutTheMonthFromTheConfiguredFirstWeekday() {
        CalendarView sundayFirst = monthView(Calendar.SUNDAY);
        CalendarView.MonthInfo month = sundayFirst.getMonth(0);
        assertEquals(new SimpleDate(2026, 1, 1), month.startDate);
        assertEquals(4, month.weekCount);
        assertEquals(new SimpleDate(2026, 1, 28), dayAt(sundayFirst, 3, 6));
        assertEquals(new SimpleDate(2026, 2, 14), month.endDate);

        CalendarView mondayFirst = monthView(Calendar.MONDAY);
        month = mondayFirst.getMonth(0);
        assertEquals(new SimpleDate(2026, 0, 26), month.startDate);
        assertEquals(5, month.weekCount);
        assertEquals(new SimpleDate(2026, 1, 1), dayAt(mondayFirst, 0, 6));
        assertEquals(new SimpleDate(2026, 1, 2), dayAt(mondayFirst, 1, 0));
        assertEquals(new SimpleDate(2026, 1, 14), mondayFirst.getMonth(0).selectedDate);
        // The neighbouring months are laid out too.
        assertEquals(2026, mondayFirst.getMonth(1).year);
        assertEquals(2, mondayFirst.getMonth(1).month);
    }

    private static void layOut(CalendarView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void tap(CalendarView view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOnTheWeekdayHeaderSelectsNoDay() {
        CalendarView view = monthView(Calendar.SUNDAY);
        view.setListener(new CalendarView.CalendarListener() {
            @Override
            public void onMonthChanged(CalendarView.MonthInfo month, int mode) {
            }

            @Override
            public void onDateChanged(SimpleDate date, boolean selected, boolean current) {
            }
        });
        layOut(view);
        // Columns are 100 px wide below a 30 px header; the first row holds February 1 to 7.
        tap(view, 350, 10);
        assertEquals(new SimpleDate(2026, 1, 14), view.getMonth(0).selectedDate);
        tap(view, 350, 40);
        assertEquals(new SimpleDate(2026, 1, 4), view.getMonth(0).selectedDate);
    }

    @Test
    public void jumpToAMonthWithMoreWeeksAsksForANewLayout() {
        CalendarView view = monthView(Calendar.SUNDAY);
        layOut(view);
        assertEquals(30 + 4 * 70, view.getHeight());
        // March 2026 also begins on a Sunday but spans five weeks.
        view.selectDate(new SimpleDate(2026, 2, 10));
        assertTrue(view.isLayoutRequested());
        layOut(view);
        assertEquals(30 + 5 * 70, view.getHeight());
    }
}
