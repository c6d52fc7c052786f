package com.torvonix.android.zdcalendar.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MenstrualEventsTest {

	private static int flag(TreeMap<SimpleDate, Instance> days, int month, int day) {
		return Integer.parseInt(days.get(new SimpleDate(2030, month, day)).event.extra);
	}

	@Test
	public void phasesFollowTheCalendarSettings() {
		Context context = RuntimeEnvironment.getApplication();
		ZCalendar calendar = CalendarHelper.createMenstrualCalendar(context);
		calendar.putSetting("last_menstrual_time", new SimpleDate(2030, Calendar.MARCH, 1).toMillis());
		calendar.putSetting("menstrual_period", 28);
		calendar.putSetting("menstrual_days", 5);
		DataProviders.getCalendarStore(context).upsert(calendar);

		TreeMap<SimpleDate, Instance> days = MenstrualEvents.getMenstrualEvents(context,
				new SimpleDate(2030, Calendar.MARCH, 1), new SimpleDate(2030, Calendar.MARCH, 31));
		assertEquals(31, days.size());
		int type = MenstrualEvents.FLAG_MASK_EVENT_TYPE;
		// day offsets: 5 menstrual days, safe to 8, danger days 9-18, late safe to day 27, then a new cycle
		assertEquals(MenstrualEvents.FLAG_EVENT_MENSTRUAL | MenstrualEvents.FLAG_BIT_CYCLE_REMIND,
				flag(days, Calendar.MARCH, 1) & (type | 3));
		assertEquals(MenstrualEvents.FLAG_EVENT_MENSTRUAL | MenstrualEvents.FLAG_BIT_CYCLE_WARNING,
				flag(days, Calendar.MARCH, 5) & (type | 3));
		assertEquals(MenstrualEvents.FLAG_EVENT_SAFE, flag(days, Calendar.MARCH, 6) & type);
		assertEquals(MenstrualEvents.FLAG_EVENT_DANGER, flag(days, Calendar.MARCH, 10) & type);
		assertEquals(MenstrualEvents.FLAG_EVENT_DANGER, flag(days, Calendar.MARCH, 19) & type);
		assertEquals(MenstrualEvents.FLAG_EVENT_LATE_SAFE, flag(days, Calendar.MARCH, 20) & type);
		assertEquals(MenstrualEvents.FLAG_EVENT_MENSTRUAL, flag(days, Calendar.MARCH, 29) & type);
		// day 3 of 5: offset 2, total 5
		int third = flag(days, Calendar.MARCH, 3);
		assertEquals(2, (third & MenstrualEvents.FLAG_MASK_DAY_OFFSET) >> 13);
		assertEquals(5, (third & MenstrualEvents.FLAG_MASK_TOTAL_DAYS) >> 5);

		// a safe day's detail page: its phase as title, and the safe-period warning; a danger day's: none
		Activity safe = detail(days.get(new SimpleDate(2030, Calendar.MARCH, 6)));
		assertEquals(context.getString(R.string.mc_event_content, context.getString(R.string.anquanqi)),
				((TextView) safe.findViewById(R.id.event_info)).getText().toString());
		assertEquals(View.VISIBLE, safe.findViewById(R.id.safe_warning).getVisibility());
		Activity danger = detail(days.get(new SimpleDate(2030, Calendar.MARCH, 10)));
		assertEquals(View.GONE, danger.findViewById(R.id.safe_warning).getVisibility());
	}

	/** An older version's single stored period date, read on the first start, leaves the default settings. */
	@Test
	public void oneStoredPeriodDateKeepsTheDefaults() {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("zdcalendar.db"), null);
		db.execSQL("create table if not exists events( id integer primary key autoincrement, date text, time text,content text,flag integer,adition integer)");
		db.execSQL("insert into events(date, flag) values('2030-03-01', 2)");
		db.close();
		context.getSharedPreferences("global", Context.MODE_PRIVATE).edit().remove("UpdateMenstrual").commit();

		List<ZCalendar> calendars = CalendarHelper.getDefaultCalendars(context, true);
		assertEquals(2, calendars.get(calendars.size() - 1).status);
	}

	private static Activity detail(Instance instance) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
				.putExtra("instance", instance);
		return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
	}
}
