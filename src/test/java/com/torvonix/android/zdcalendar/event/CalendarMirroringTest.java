package com.torvonix.android.zdcalendar.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.torvonix.android.zdcalendar.EventScreensTest;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.standin.calendar.CalendarProviderStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Device-calendar events of the selected calendars become reminders of type 1004. */
@RunWith(RobolectricTestRunner.class)
public class CalendarMirroringTest {

    @After
    public void tearDown() throws Exception {
        EventScreensTest.forgetStores();
    }

    @Test
    public void deviceEventOfASelectedCalendarIsMirroredIntoAReminder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventScreensTest.freshData(app);
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
        ContentResolver cr = app.getContentResolver();

        ContentValues cal = new ContentValues();
        cal.put("account_name", "me@mail.example");
        cal.put("account_type", "com.google");
        cal.put("calendar_displayName", "Work");
        long calendarId = ContentUris.parseId(cr.insert(CalendarProvider.Calendars.CONTENT_URI, cal));

        long start = System.currentTimeMillis() + 2 * 3600000L;
        ContentValues ev = new ContentValues();
        ev.put("calendar_id", calendarId);
        ev.put("title", "Team meeting");
        ev.put("dtstart", start);
        ev.put("dtend", start + 3600000L);
        ev.put("eventTimezone", "UTC");
        long eventId = ContentUris.parseId(cr.insert(CalendarProvider.Events.CONTENT_URI, ev));
        ContentValues reminder = new ContentValues();
        reminder.put("event_id", eventId);
        reminder.put("minutes", 10);
        cr.insert(CalendarProvider.Reminders.CONTENT_URI, reminder);

        CalendarHelper.saveSelectedCalendars(app, new String[] { Long.toString(calendarId) });
        ScheduleAlarmTask.ScheduleAlarmService service =
                Robolectric.buildService(ScheduleAlarmTask.ScheduleAlarmService.class).create().get();
        service.onHandleIntent(new Intent());

        List<Clock> mirrored = DataProviders.getEventDao(app).getClocksByTemplate(1004);
        assertEquals(1, mirrored.size());
        assertEquals("Team meeting", mirrored.get(0).getName());
        // the next run is armed a month ahead
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void dueAlertOfASelectedCalendarIsStoppedWhenItsBroadcastCarriesNoExtras() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EventScreensTest.freshData(app);
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarProviderStandIn.AUTHORITY);
        ContentResolver cr = app.getContentResolver();
        ContentValues cal = new ContentValues();
        cal.put("calendar_displayName", "Work");
        long calendarId = ContentUris.parseId(cr.insert(CalendarProvider.Calendars.CONTENT_URI, cal));
        ContentValues ev = new ContentValues();
        ev.put("calendar_id", calendarId);
        ev.put("title", "Team meeting");
        long eventId = ContentUris.parseId(cr.insert(CalendarProvider.Events.CONTENT_URI, ev));
        long now = System.currentTimeMillis();
        ContentValues alert = new ContentValues();
        alert.put("event_id", eventId);
        alert.put("alarmTime", now - 1000);
        alert.put("state", 1);
        cr.insert(CalendarProvider.CalendarAlerts.CONTENT_URI, alert);
        CalendarHelper.saveSelectedCalendars(app, new String[] { Long.toString(calendarId) });

        // the app's receiver as the manifest declares it, and after it the system calendar's notifier
        IntentFilter filter = new IntentFilter("android.intent.action.EVENT_REMINDER");
        filter.addDataScheme("content");
        filter.setPriority(1000);
        app.registerReceiver(new CalendarAlertBlocker(), filter);
        final List<Intent> notified = new ArrayList<Intent>();
        filter = new IntentFilter("android.intent.action.EVENT_REMINDER");
        filter.addDataScheme("content");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notified.add(intent);
            }
        }, filter);
        app.sendOrderedBroadcast(new Intent("android.intent.action.EVENT_REMINDER",
                Uri.parse("content://com.android.calendar/" + now)), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notified.size());
    }
}
