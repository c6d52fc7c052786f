package com.torvonix.android.zdcalendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import android.widget.EditText;
import android.widget.ListView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.CalendarSelectActivity;
import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.caldav.CalDavClient;
import com.torvonix.android.zdcalendar.event.caldav.CalDavSettings;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCalendar;
import com.torvonix.android.zdcalendar.event.caldav.CaldavEvent;
import com.torvonix.android.zdcalendar.event.caldav.CaldavPrefs;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.view.SlipSwitch;
import com.torvonix.standin.server.StandInServerRule;
import com.torvonix.wheelctrl.HHMMCtrl;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * CalDAV sync (CaldavSyncService, CalDavClient) against the stand-in CalDAV server: an event the
 * server has for a Google account bound from the calendar choice comes into the local store, and
 * events made or edited in the editor on the Google calendar go up to the server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the reminder case runs on the server the first case leaves
public class CaldavSyncTest {
    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    @BeforeClass
    public static void serveContent() throws Exception {
        File event = new File(content.getRoot(), "apidata.googleusercontent.com/caldav/v2/me@mail.test/work/a1.ics");
        event.getParentFile().mkdirs();
        Files.write(event.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nBEGIN:VEVENT\r\nUID:a1\r\n"
                + "DTSTAMP:20300101T000000Z\r\nDTSTART:20300314T093000Z\r\nDTEND:20300314T103000Z\r\n"
                + "SUMMARY:dentist\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void boundGoogleAccountTakesTheServerEventAndPutsEventsMadeOrEditedInTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account("me@mail.test", "com.google");
        AccountManager accounts = AccountManager.get(context);
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/calendar", "token");
        // the Google calendar is bound from the calendar choice the side bar's last cell opens
        Robolectric.buildActivity(CalendarSelectActivity.class).setup().get()
                .findViewById(R.id.select_google_cal).performClick();

        CaldavCalendar work = runSync(context);
        assertEquals(1, DataProviders.getCaldavTagStore(context).findByCalendar(work).size());

        // a timed and an all-day event made in the editor, and the server's event edited from its
        // detail page, go up on the next sync with their own dates, and stay on the phone
        ZCalendar google = DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c03");
        EventEditorActivity editor = newEvent(context, google, 20, "lunch");
        editor.findViewById(R.id.clock).performClick();
        ShadowLooper.idleMainLooper();
        ((HHMMCtrl) editor.findViewById(R.id.time_picker)).setTime(9, 30);
        ((SlipSwitch) editor.findViewById(R.id.all_day_switch)).setCheckedAnimated(true);
        ((SlipSwitch) editor.findViewById(R.id.all_day_switch)).setCheckedAnimated(false);
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.save).performClick();
        newEvent(context, google, 21, "holiday").findViewById(R.id.save).performClick();
        Instance dentist = DataProviders.getInstances(context)
                .queryInstances(new SimpleDate(2030, 2, 14), new SimpleDate(2030, 2, 15)).firstEntry().getValue().get(0);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(context, EventDetailActivity.class).putExtra("instance", dentist)).setup().get();
        detail.findViewById(R.id.edit).performClick();
        editor = Robolectric.buildActivity(EventEditorActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.input)).setText("dentist at 9");
        editor.findViewById(R.id.save).performClick();
        // the edit stays the server event's: its copy keeps that event's ics path
        assertEquals(work.path + "a1.ics", DataProviders.getCaldavTagStore(context).findByEventId(dentist.event.id).href);
        runSync(context);

        CalDavClient client = new CalDavClient(context, CalDavSettings.create("me@mail.test", "token"));
        Map<String, String> starts = new HashMap<String, String>();
        for (CaldavEvent event : client.fetchEventsByTags(work.path, new ArrayList<CaldavTag>(client.fetchEventTags(work.path).values()))) {
            Component vevent = event.calendar.getComponent(Component.VEVENT);
            starts.put(vevent.getProperty(Property.SUMMARY).getValue(), vevent.getProperty(Property.DTSTART).toString().trim());
        }
        assertEquals(3, starts.size());
        assertTrue(starts.get("lunch").startsWith("DTSTART:20300320T093000")); // local time, Z where that is UTC
        assertEquals("DTSTART;VALUE=DATE:20300321", starts.get("holiday"));
        assertTrue(starts.containsKey("dentist at 9"));
        assertEquals(3, DataProviders.getCaldavTagStore(context).findByCalendar(work).size());
    }

    @Test
    public void reminderOfAnEventMadeInTheEditorGoesUpBeforeItsStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account("me@mail.test", "com.google");
        shadowOf(AccountManager.get(context)).addAccount(account);
        AccountManager.get(context).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/calendar", "token");
        Robolectric.buildActivity(CalendarSelectActivity.class).setup().get()
                .findViewById(R.id.select_google_cal).performClick();
        CaldavCalendar work = runSync(context);

        EventEditorActivity editor = newEvent(context,
                DataProviders.getCalendarStore(context).getByUid("000000000000000000000000000000c03"), 22, "swim");
        editor.findViewById(R.id.show_all_edit).performClick();
        editor.findViewById(R.id.pretime_message).performClick();
        ShadowLooper.idleMainLooper();
        ((ListView) editor.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        editor.findViewById(R.id.save).performClick();
        runSync(context);

        CalDavClient client = new CalDavClient(context, CalDavSettings.create("me@mail.test", "token"));
        String trigger = null;
        for (CaldavEvent event : client.fetchEventsByTags(work.path, new ArrayList<CaldavTag>(client.fetchEventTags(work.path).values()))) {
            VEvent vevent = (VEvent) event.calendar.getComponent(Component.VEVENT);
            if ("swim".equals(vevent.getSummary().getValue())) {
                trigger = ((VAlarm) vevent.getAlarms().get(0)).getTrigger().getValue();
            }
        }
        assertTrue(trigger, trigger.startsWith("-P")); // rings ahead of the start
    }

    /** The editor of a new event on the Google calendar, for a day of March 2030, with a title. */
    private static EventEditorActivity newEvent(Context context, ZCalendar google, int day, String title) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2030, Calendar.MARCH, day);
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class,
                EventEditorActivity.createNewEventIntent(context, date.getTime(), google)).setup().get();
        ((EditText) editor.findViewById(R.id.input)).setText(title);
        return editor;
    }

    /** Runs CaldavSyncService and waits until the account's sync is done; gives its calendar. */
    private static CaldavCalendar runSync(Context context) throws InterruptedException {
        CaldavPrefs.getInstance(context).setSyncing("com.google", "me@mail.test", true);
        Robolectric.buildService(CaldavSyncService.class).create().get()
                .onStartCommand(new Intent(), 0, 1);
        CaldavCalendar work = null;
        for (int i = 0; i < 100 && work == null; i++) {
            Thread.sleep(100);
            List<CaldavCalendar> calendars = CaldavPrefs.getInstance(context).listCalendars("com.google", "me@mail.test");
            work = calendars.isEmpty() || CaldavPrefs.getInstance(context).isSyncing("com.google", "me@mail.test")
                    ? null : calendars.get(0);
        }
        return work;
    }
}
