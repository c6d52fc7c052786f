package com.torvonix.common.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

public class LunarCalendarTest {

	private static void assertLunar(int y, int m0, int d, int ly, int lm, int ld) {
		LunarCalendar c = new LunarCalendar(y, m0, d);
		assertEquals(ly, c.get(801));
		assertEquals(lm, c.get(802));
		assertEquals(ld, c.get(803));
		LunarCalendar back = new LunarCalendar(true, ly, lm, ld);
		assertEquals(y, back.get(Calendar.YEAR));
		assertEquals(m0, back.get(Calendar.MONTH));
		assertEquals(d, back.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void solarToLunarAndBack() {
		// Chinese New Year 2023 and 2024, and the last day of lunar 2023 across the year boundary
		assertLunar(2023, Calendar.JANUARY, 22, 2023, 1, 1);
		assertLunar(2024, Calendar.FEBRUARY, 10, 2024, 1, 1);
		assertLunar(2024, Calendar.FEBRUARY, 9, 2023, 12, 30);
		assertLunar(2024, Calendar.JANUARY, 1, 2023, 11, 20);
		// 2023 has a leap second month: 22 March to 19 April
		assertLunar(2023, Calendar.MARCH, 22, 2023, -2, 1);
		assertLunar(2023, Calendar.APRIL, 19, 2023, -2, 29);
		assertLunar(2023, Calendar.APRIL, 20, 2023, 3, 1);
		// mid-autumn 1987, the year of a leap sixth month
		assertLunar(1987, Calendar.OCTOBER, 7, 1987, 8, 15);
	}

	@Test
	public void leapMonthHelpersAndSettingLunarFields() {
		assertEquals(-2, LunarCalendar.getLeapMonth(2023));
		assertEquals(0, LunarCalendar.getLeapMonth(2024));
		assertEquals(29, LunarCalendar.getMonthDays(2023, -2));
		assertEquals(30, LunarCalendar.getMonthDays(2023, 12));
		LunarCalendar c = new LunarCalendar(2024, Calendar.MAY, 1);
		c.set(801, 2023);
		c.set(802, -2);
		c.set(803, 15);
		assertEquals(Calendar.APRIL, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertEquals("\u95f0\u4e8c\u6708\u5341\u4e94", c.formatDate());
	}

	@Test
	public void dateUtilsConvertsLunarDigitStringsAndRefusesMalformedOnes() throws Exception {
		// lunar digit strings hold a 0-based month: "20230101" is the 1st of the second month
		Calendar c = DateUtils.parseCalendar("20230101");
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
		assertEquals(20, c.get(Calendar.DAY_OF_MONTH));
		assertEquals("\u6b63\u6708\u521d\u4e00", DateUtils.toDateString(2023, 0, 1));
		// lunar 2023 first month, 1st day is solar 22 January 2023
		c = DateUtils.parseLunarCalendar("20230001");
		assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
		assertEquals(22, c.get(Calendar.DAY_OF_MONTH));
		try {
			DateUtils.parseCalendar("2023-1-1");
			fail();
		} catch (DateUtils.InvalidDateException expected) {
		}
	}
}
