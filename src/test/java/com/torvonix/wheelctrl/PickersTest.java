package com.torvonix.wheelctrl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /** A slow drag of the wheel by whole items (positive moves back). */
    private static void drag(WheelView wheel, int items) {
        int itemHeight = wheel.getHeight() / 5;
        float y = wheel.getHeight() / 2f;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 9000, MotionEvent.ACTION_MOVE, 10, y + items * itemHeight, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 18000, MotionEvent.ACTION_UP, 10, y + items * itemHeight, 0));
    }

    @Test
    public void timePickerWrapsHoursAndMinutesSeparately() {
        HHMMCtrl time = new HHMMCtrl(context);
        time.setTime(25, -5);
        assertEquals(1, time.getHour());
        assertEquals(55, time.getMinute());
    }

    @Test
    public void lunarPickerReturnsALeapMonthDate() {
        LunarCtrl lunar = new LunarCtrl(context);
        // The second month of 2023 has a leap month; its 15th day is 5 April 2023.
        lunar.setLunarDate(new LunarCalendar(true, 2023, -2, 15));
        LunarCalendar picked = lunar.getLunarDate();
        assertEquals(2023, picked.get(801));
        assertEquals(-2, picked.get(802));
        assertEquals(15, picked.get(803));
        assertEquals(2023, picked.get(Calendar.YEAR));
        assertEquals(Calendar.APRIL, picked.get(Calendar.MONTH));
        assertEquals(5, picked.get(Calendar.DAY_OF_MONTH));

        // A solar date is shown as its lunar date: 22 April 2023 is the third month's 3rd day.
        lunar.updateDate(false, 2023, Calendar.APRIL, 22);
        assertEquals(3, lunar.getMonth());
        assertEquals(3, lunar.getDay());
        // Years past the range clamp to the last day of the twelfth month of 2035.
        assertEquals(false, lunar.updateDate(true, 2040, 1, 1));
        assertEquals(2035, lunar.getYear());
        assertEquals(12, lunar.getMonth());
    }

    @Test
    public void solarPickerFitsTheDayToTheMonthPicked() {
        YYMMDDCtrl solar = new YYMMDDCtrl(context);
        layout(solar);
        solar.setDate(new LunarCalendar(2024, Calendar.FEBRUARY, 29));
        WheelView years = (WheelView) solar.findViewById(com.torvonix.android.zdcalendar.R.id.year);
        drag(years, 1);
        LunarCalendar picked = solar.getDate();
        assertEquals(2023, picked.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, picked.get(Calendar.MONTH));
        assertEquals(28, picked.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void birthdayPickerFitsFebruary29ToTheYearItGetsBack() {
        YYMMDDCtrlV3 solar = new YYMMDDCtrlV3(context);
        solar.setDate(new LunarCalendar(2025, Calendar.MAY, 1));
        // as the ignore-year switch does: 29 February picked without a year, then the year back
        solar.setIgnoreYear(true);
        solar.setDate(new LunarCalendar(2024, Calendar.FEBRUARY, 29));
        LunarCalendar noYear = solar.getDate();
        solar.setIgnoreYear(false);
        solar.setDate(noYear);
        LunarCalendar picked = solar.getDate();
        assertEquals(2025, picked.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, picked.get(Calendar.MONTH));
        assertEquals(28, picked.get(Calendar.DAY_OF_MONTH));
    }
}
