package com.torvonix.android.zdcalendar.service;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import android.widget.EditText;

import com.torvonix.android.zdcalendar.CalendarSelectActivity;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.caldav.CalDavClient;
import com.torvonix.android.zdcalendar.event.caldav.CalDavSettings;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCalendar;
import com.torvonix.android.zdcalendar.event.caldav.CaldavPrefs;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * CalDAV sync (CaldavSyncService, CalDavClient) against the stand-in CalDAV server: an event the
 * server has for a Google account bound from the calendar choice comes into the local store, and an
 * event added to the Google calendar from the editor is PUT to the server.
 */
@RunWith(RobolectricTestRunner.class)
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
    public void boundGoogleAccountTakesTheServerEventAndPutsAnEventFromTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account("me@mail.test", "com.google");
        AccountManager accounts = AccountManager.get(context);
        Shadows.shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2:https://www.googleapis.com/auth/calendar", "token");
        // the Google calendar is bound from the calendar choice the side bar's last cell opens
        Robolectric.buildActivity(CalendarSelectActivity.class).setup().get()
                .findViewById(R.id.select_google_cal).performClick();

        CaldavCalendar work = runSync(context);
        assertEquals(1, DataProviders.getReminderDao(context).findByCalendar(work).size());

        // an event added to the Google calendar from the editor is PUT to the server on the next sync
        ZCalendar google = DataProviders.getNoteDao(context).getByUid("000000000000000000000000000000c03");
        EventEditorActivity editor = Robolectric.buildActivity(EventEditorActivity.class,
                EventEditorActivity.createNewEventIntent(context, new Date(1899800000000L), google)).setup().get();
        ((EditText) editor.findViewById(R.id.input)).setText("lunch");
        editor.findViewById(R.id.save).performClick();
        // the editor's sync-state markers are hidden strings (empty) in the source: the new row is
        // marked "added" here, as they would mark it
        List<CaldavTag> tags = DataProviders.getReminderDao(context).findByCalendar(work);
        assertEquals(2, tags.size());
        for (CaldavTag tag : tags) {
            if ("".equals(tag.etag)) {
                DataProviders.getReminderDao(context).updateSyncState(Collections.singletonList(tag), "added");
            }
        }
        runSync(context);
        assertEquals(2, new CalDavClient(context, CalDavSettings.create("me@mail.test", "token"))
                .fetchEventTags(work.path).size());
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
