package com.torvonix.android.zdcalendar.fragment;

import static com.torvonix.android.zdcalendar.fragment.ToolPages.open;
import static com.torvonix.android.zdcalendar.fragment.ToolPages.pick;
import static com.torvonix.android.zdcalendar.fragment.ToolPages.text;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarSolarConvertFragmentTest {

    @Test
    public void solarToLunarAndBack() {
        LunarSolarConvertFragment page = open(6);
        page.getView().findViewById(R.id.date).performClick();
        pick(page.datePickerDialog, new LunarCalendar(2014, 9, 24), false);
        String result = text(page, R.id.tvResult);
        assertTrue(result, result.startsWith("2014年闰九月初一"));

        page.getView().findViewById(R.id.yingzhuangyang).performClick();
        ListView options = (ListView) page.optionsDialog.findViewById(R.id.options_list);
        options.performItemClick(null, 1, 1);
        // Lunar 2015, first month, first day is the solar 2015-02-19.
        pick(page.datePickerDialog, new LunarCalendar(true, 2015, 0, 1), true);
        result = text(page, R.id.tvResult);
        assertTrue(result, result.startsWith("2015年2月19日"));
    }
}
