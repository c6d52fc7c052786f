package com.torvonix.android.zdcalendar.fragment;

import static com.torvonix.android.zdcalendar.fragment.ToolPages.open;
import static com.torvonix.android.zdcalendar.fragment.ToolPages.pick;
import static com.torvonix.android.zdcalendar.fragment.ToolPages.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuspiciousDayFragmentTest {

    /** The days of October 2014 in the bundled almanac on which weddings are yi, then ji. */
    @Test
    public void daysOfAMonthWhenAnItemIsYiOrJi() {
        AuspiciousDayFragment page = open(1);
        page.getView().findViewById(R.id.startDate).performClick();
        pick(page.datePicker, new LunarCalendar(2014, 9, 1), false);
        page.getView().findViewById(R.id.endDate).performClick();
        pick(page.datePicker, new LunarCalendar(2014, 9, 31), false);

        assertEquals("宜嫁娶的日子共5天", text(page, R.id.tvResultTtile));
        ListView days = (ListView) page.getView().findViewById(R.id.listAusDays);
        assertEquals(5, days.getAdapter().getCount());

        page.getView().findViewById(R.id.queryWhat).performClick();
        page.selectionDialog.findViewById(R.id.llYiOrJi).performClick();
        ListView items = (ListView) page.selectionDialog.findViewById(R.id.listAus);
        items.performItemClick(null, 0, 0);
        assertEquals("忌嫁娶的日子共10天", text(page, R.id.tvResultTtile));
        assertEquals(10, days.getAdapter().getCount());
    }
}
