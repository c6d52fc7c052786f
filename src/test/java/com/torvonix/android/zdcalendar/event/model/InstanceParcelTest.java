package com.torvonix.android.zdcalendar.event.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The detail and editor screens get their Instance through an intent extra ("instance").
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceParcelTest {

	@Test
	public void instanceCrossesAParcelWithItsEvent() {
		Event event = new Event();
		event.id = "42";
		event.title = "dentist";
		event.rrule = "FREQ=WEEKLY;BYDAY=MO";
		event.startDate = new Date(1900000000000L);
		event.lunar = true;
		event.ignoreYear = 1;
		event.type = 5;
		event.reminderMillis = 600000L;
		event.calendar = new MCalendar();
		event.calendar.id = 7;
		event.calendar.accountName = "me@example";
		event.caldavTag = CaldavTag.parse("/cal/me/");
		event.caldavTag.etag = "changed";
		Instance instance = new Instance();
		instance.event = event;
		instance.time = 1900000600000L;

		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(instance, 0);
		parcel.setDataPosition(0);
		Instance back = parcel.readParcelable(Instance.class.getClassLoader());
		parcel.recycle();

		assertEquals(instance.time, back.time);
		assertEquals("42", back.event.id);
		assertEquals("dentist", back.event.title);
		assertEquals(event.rrule, back.event.rrule);
		assertEquals(event.startDate, back.event.startDate);
		assertNull(back.event.endDate);
		assertTrue(back.event.lunar);
		assertEquals(1, back.event.ignoreYear);
		assertEquals(5, back.event.type);
		assertEquals(-1L, back.event.reminderId);
		assertEquals(600000L, back.event.reminderMillis);
		assertEquals(7, back.event.calendar.id);
		assertEquals("me@example", back.event.calendar.accountName);
		assertEquals("/cal/me/", back.event.caldavTag.key);
		assertEquals("changed", back.event.caldavTag.etag);
	}
}
