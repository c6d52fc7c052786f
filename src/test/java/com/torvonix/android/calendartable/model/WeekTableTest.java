package com.torvonix.android.calendartable.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.torvonix.android.calendartable.exception.CalendarException;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeekTableTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void weekOfADateWithItsFestivalsAndLunarDays() throws CalendarException {
		WeekTable week = new WeekTable();
		week.setFirstDayOfWeek(Calendar.MONDAY);
		week.load(context, new GregorianCalendar(2024, Calendar.FEBRUARY, 10));
		assertEquals(7, week.getDateCells().size());
		assertEquals(5, week.getCalendar(0).get(Calendar.DAY_OF_MONTH));
		assertEquals("春节", week.getDateCells().get(5).getFestivalName());
		assertNull(week.getDateCells().get(0).getFestivalName());
		assertEquals("廿六", week.getDateCells().get(0).lunarDate.getDayText(context));
		assertFalse(week.getDateCells().get(0).hasFlag(DateCell.FLAG_TODAY));
	}

	@Test
	public void datesPastTheLunarTablesAreRefused() {
		try {
			new WeekTable().load(context, new GregorianCalendar(2101, Calendar.MARCH, 1));
			fail();
		} catch (CalendarException e) {
			assertEquals(CalendarException.TOO_LATE, e.getType());
		}
	}
}
