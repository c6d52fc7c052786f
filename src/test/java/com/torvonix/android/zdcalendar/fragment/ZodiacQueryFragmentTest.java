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
public class ZodiacQueryFragmentTest {

    /** The animal follows the lunar year: it changes at the Spring Festival, not on January 1. */
    @Test
    public void zodiacOfTheLunarYear() {
        ZodiacQueryFragment page = open(5);
        page.getView().findViewById(R.id.date).performClick();
        pick(page.dateDialog, new LunarCalendar(2015, 1, 18), false);
        assertTrue(text(page, R.id.tvAnimal), text(page, R.id.tvAnimal).contains("属马"));
        pick(page.dateDialog, new LunarCalendar(2015, 1, 19), false);
        assertTrue(text(page, R.id.tvAnimal), text(page, R.id.tvAnimal).contains("属羊"));
    }

    /** With the solar calendar chosen, the date field shows the picked solar date. */
    @Test
    public void solarDateShownInDateField() {
        ZodiacQueryFragment page = open(5);
        page.getView().findViewById(R.id.date).performClick();
        pick(page.dateDialog, new LunarCalendar(2015, 1, 18), false);
        assertTrue(text(page, R.id.date_text), text(page, R.id.date_text).contains("2015年2月18日"));
    }
}
