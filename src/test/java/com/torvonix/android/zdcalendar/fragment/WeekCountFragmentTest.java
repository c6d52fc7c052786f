package com.torvonix.android.zdcalendar.fragment;

import static com.torvonix.android.zdcalendar.fragment.ToolPages.open;
import static com.torvonix.android.zdcalendar.fragment.ToolPages.pick;
import static com.torvonix.android.zdcalendar.fragment.ToolPages.text;
import static org.junit.Assert.assertTrue;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeekCountFragmentTest {

    @Test
    public void weekNumberOfADateAndOfADateInNextYearsFirstWeek() {
        WeekCountFragment page = open(9);
        page.getView().findViewById(R.id.date).performClick();
        pick(page.datePicker, new LunarCalendar(2014, 9, 1), false);
        String result = text(page, R.id.tvResult);
        assertTrue(result, result.contains("2014年第40周") && result.contains("2014年第274天"));

        // Monday 2014-12-29 is in week 1 of 2015 (ISO weeks).
        pick(page.datePicker, new LunarCalendar(2014, 11, 29), false);
        result = text(page, R.id.tvResult);
        assertTrue(result, result.contains("2015年第1周") && result.contains("2014年第363天"));

        // Sunday 2021-01-03 still ends week 53 of 2020 (the page's Monday-first rule, not the locale's).
        pick(page.datePicker, new LunarCalendar(2021, 0, 3), false);
        result = text(page, R.id.tvResult);
        assertTrue(result, result.contains("2020年第53周") && result.contains("2021年第3天"));
    }
}
