package com.torvonix.android.calendartable.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvonix.android.calendartable.model.DateRangeListener;
import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.model.DayNode;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FestivalUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void solarTermsAndLunarFestivals() {
		assertEquals("清明", FestivalUtil.getSolarTerm(context, new GregorianCalendar(2024, 3, 4)));
		assertEquals("冬至", FestivalUtil.getSolarTerm(context, new GregorianCalendar(2024, 11, 21)));
		assertNull(FestivalUtil.getSolarTerm(context, new GregorianCalendar(2024, 3, 5)));
		// New Year's Eve is the last day of the twelfth month: the 30th in 2023, the 29th in 2024
		assertEquals("除夕", FestivalUtil.getTraditionalImportantFestival(context, 2023, 12, 30));
		assertEquals("除夕", FestivalUtil.getTraditionalImportantFestival(context, 2024, 12, 29));
		assertNull(FestivalUtil.getTraditionalImportantFestival(context, 2023, 12, 29));
		// a leap month has no festivals
		assertNull(FestivalUtil.getTraditionalImportantFestival(context, 2025, -6, 15));
		assertEquals("母亲节", FestivalUtil.getFestival(context, new GregorianCalendar(2024, 4, 12)));
	}

	@Test
	public void holidaysAndWorkdays() {
		SimpleDate third = new SimpleDate(2024, 9, 3);
		assertEquals("国庆节", FestivalUtil.getHolidayName(context, third));
		assertEquals(3, FestivalUtil.getHolidayLength(context, third));
		assertFalse(FestivalUtil.isHolidayEnd(context, third));
		assertTrue(FestivalUtil.isHolidayEnd(context, new SimpleDate(2024, 9, 7)));
		assertEquals("国庆节", FestivalUtil.getWorkdayName(context, new SimpleDate(2024, 8, 29)));
		assertEquals(1, FestivalUtil.getAlarmDay(context, new SimpleDate(2024, 8, 30)).type);
	}

	@Test
	public void dayNodesCarryLunarDateFestivalAndMarkers() {
		DayNode node = new DateRangeListener(context).getNode(new SimpleDate(2024, 1, 9));
		DayInfo eve = node.getDay();
		assertEquals("除夕", eve.lunarText);
		assertEquals(12, eve.lunar.month);
		assertEquals(0, eve.markerFlags);
		DayInfo newYear = node.next().getDay();
		assertEquals(new SimpleDate(2024, 1, 10), newYear.date);
		assertEquals("春节", newYear.lunarText);
		assertEquals(DayInfo.MARKER_HOLIDAY, newYear.markerFlags);
		assertEquals("正月", newYear.lunar.getSubtitle(context));
		assertEquals("初二", node.next().next().getDay().lunar.getSubtitle(context));
	}
}
