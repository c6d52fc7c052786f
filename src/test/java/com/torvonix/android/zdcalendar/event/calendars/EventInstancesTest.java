package com.torvonix.android.zdcalendar.event.calendars;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Events saved through DataProviders come back by day from EventInstances, repeated as their
 * RRULE says.
 */
@RunWith(RobolectricTestRunner.class)
public class EventInstancesTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	private static Date at(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, 9, 30);
		return c.getTime();
	}

	private void save(String title, Date start, String rrule, boolean lunar) {
		Event event = new Event();
		event.type = 0;
		event.title = title;
		event.startDate = start;
		event.rrule = rrule;
		event.lunar = lunar;
		event.calendarUid = "000000000000000000000000000000c00";
		DataProviders.getProvider(context, event.type).onEventChanged(event);
	}

	private List<String> days(String title, SimpleDate from, SimpleDate to) {
		TreeMap<SimpleDate, List<Instance>> byDay = DataProviders.getInstances(context).queryInstances(from, to);
		List<String> result = new ArrayList<String>();
		for (Map.Entry<SimpleDate, List<Instance>> entry : byDay.entrySet()) {
			for (Instance instance : entry.getValue()) {
				if (title.equals(instance.event.title)) {
					result.add(entry.getKey().toString());
				}
			}
		}
		return result;
	}

	@Test
	public void savedEventComesBackOnItsDay() {
		save("dentist", at(2030, Calendar.MARCH, 14), null, false);
		assertEquals(Arrays.asList("2030-03-14"),
				days("dentist", new SimpleDate(2030, Calendar.MARCH, 1), new SimpleDate(2030, Calendar.APRIL, 1)));
	}

	@Test
	public void eachRecurrenceKindGivesItsNextDates() {
		save("daily", at(2030, Calendar.MARCH, 1), "FREQ=DAILY;INTERVAL=2", false);
		save("weekly", at(2030, Calendar.MARCH, 4), "FREQ=WEEKLY;BYDAY=MO,WE", false);
		save("monthly", at(2030, Calendar.JANUARY, 15), "FREQ=MONTHLY;BYMONTHDAY=15", false);
		save("last friday", at(2030, Calendar.JANUARY, 25), "FREQ=MONTHLY;BYDAY=-1FR", false);
		save("yearly", at(2030, Calendar.MAY, 20), "FREQ=YEARLY;BYMONTH=5", false);
		// lunar 1/1: 2030-02-03 and 2031-01-23
		save("lunar new year", at(2030, Calendar.FEBRUARY, 3), "FREQ=YEARLY;BYMONTH=1", true);

		SimpleDate march = new SimpleDate(2030, Calendar.MARCH, 1);
		assertEquals(Arrays.asList("2030-03-01", "2030-03-03", "2030-03-05"),
				days("daily", march, new SimpleDate(2030, Calendar.MARCH, 7)));
		assertEquals(Arrays.asList("2030-03-04", "2030-03-06", "2030-03-11", "2030-03-13"),
				days("weekly", march, new SimpleDate(2030, Calendar.MARCH, 14)));
		SimpleDate january = new SimpleDate(2030, Calendar.JANUARY, 1);
		SimpleDate april = new SimpleDate(2030, Calendar.APRIL, 1);
		assertEquals(Arrays.asList("2030-01-15", "2030-02-15", "2030-03-15"), days("monthly", january, april));
		assertEquals(Arrays.asList("2030-01-25", "2030-02-22", "2030-03-29"), days("last friday", january, april));
		assertEquals(Arrays.asList("2030-05-20", "2031-05-20"),
				days("yearly", january, new SimpleDate(2032, Calendar.JANUARY, 1)));
		assertEquals(Arrays.asList("2030-02-03", "2031-01-23"),
				days("lunar new year", january, new SimpleDate(2031, Calendar.DECEMBER, 1)));
	}
}
