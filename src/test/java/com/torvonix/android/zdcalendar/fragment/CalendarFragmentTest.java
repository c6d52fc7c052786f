package com.torvonix.android.zdcalendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /** The almanac page (AppActivity's default) shows a day of the bundled almanac and turns on. */
    @Test
    public void showsTheYiJiOfAPickedDayAndTurnsToTheNextDay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        CalendarFragment page = (CalendarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment);

        page.setSelectedDate(new LunarCalendar(2014, 9, 1));
        finishTurn(page);
        assertEquals("1", text(activity, R.id.tvDay));
        assertTrue(text(activity, R.id.tvYi).contains("嫁娶"));
        assertTrue(text(activity, R.id.tvYi).contains("纳财"));
        assertEquals("破土", text(activity, R.id.tvJi));

        activity.findViewById(R.id.rightear).performClick();
        finishTurn(page);
        assertEquals("2", text(activity, R.id.tvDay));
        assertTrue(text(activity, R.id.tvYi).contains("纳畜"));
        assertTrue(text(activity, R.id.tvJi).contains("出行"));
        assertTrue(text(activity, R.id.date_text).contains("2014"));
    }

    private static void finishTurn(CalendarFragment page) {
        assertTrue(page.calendarView.isTurning());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // What each drawn frame does: the corner reaches its end, then the turn completes.
        page.calendarView.computeScroll();
        page.calendarView.computeScroll();
        assertFalse(page.calendarView.isTurning());
    }

    private static String text(AppActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
