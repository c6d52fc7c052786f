package com.torvonix.android.zdcalendar.fragment;

import static com.torvonix.android.zdcalendar.fragment.ToolPages.open;
import static com.torvonix.android.zdcalendar.fragment.ToolPages.pick;
import static com.torvonix.android.zdcalendar.fragment.ToolPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateToolsTest {

    @Test
    public void daysAndWorkingDaysBetweenTwoDates() {
        DateIntervalFragment page = open(7);
        page.getView().findViewById(R.id.llStartDate).performClick();
        pick(page.datePicker, new LunarCalendar(2014, 0, 1), false);
        page.getView().findViewById(R.id.llEndDate).performClick();
        pick(page.datePicker, new LunarCalendar(2014, 2, 1), false);

        assertEquals("相隔59天，其中工作日43天", text(page, R.id.tvResult));
    }

    @Test
    public void daysBetweenDatesAcrossASpringForward() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin")); // clocks go forward on 2014-03-30
        try {
            DateIntervalFragment page = open(7);
            page.getView().findViewById(R.id.llStartDate).performClick();
            pick(page.datePicker, new LunarCalendar(2014, 2, 1), false);
            page.getView().findViewById(R.id.llEndDate).performClick();
            pick(page.datePicker, new LunarCalendar(2014, 3, 1), false);

            assertTrue(text(page, R.id.tvResult), text(page, R.id.tvResult).startsWith("相隔31天"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDatePlusDaysAndPlusWorkingDays() {
        DateCalculationFragment page = open(8);
        page.getView().findViewById(R.id.date_btn).performClick();
        pick(page.datePicker, new LunarCalendar(2014, 9, 1), false);
        ((EditText) page.getView().findViewById(R.id.intervalText)).setText("100");
        page.getView().findViewById(R.id.btnQuery).performClick();
        assertTrue(text(page, R.id.tvResult), text(page, R.id.tvResult).startsWith("2015年1月9日"));

        // Without weekends, 7 working days from Wednesday 2014-10-01 end on Friday 10-10.
        page.getView().findViewById(R.id.include_weekend_layout).performClick();
        ((EditText) page.getView().findViewById(R.id.intervalText)).setText("7");
        page.getView().findViewById(R.id.btnQuery).performClick();
        assertTrue(text(page, R.id.tvResult), text(page, R.id.tvResult).startsWith("2014年10月10日"));
    }
}
