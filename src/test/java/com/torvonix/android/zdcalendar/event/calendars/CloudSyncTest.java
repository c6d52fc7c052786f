package com.torvonix.android.zdcalendar.event.calendars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.standin.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;


/**
 * Cloud sync (CalendarSyncManager) against the stand-in sync server: a calendar and two events made
 * on one install are sent up, and a fresh install of the same account (each test starts with empty app
 * data) takes them down on their own dates (March and December), and they stay on the server after
 * its next sync.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CloudSyncTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(null);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void a_calendarMadeOnOneInstallGoesUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogicFactory.getAccountService(context).register("sync@mail.test", "secret1");
        ZCalendar calendar = new ZCalendar();
        calendar.uid = "0000000000000000000000000000sync1";
        calendar.name = "Work";
        calendar.type = 1;
        calendar.status = 0;
        DataProviders.getCalendarStore(context).upsert(calendar);
        Event event = new Event();
        event.title = "Dentist";
        event.startDate = new Date(1899790200000L); // 2030-03-14
        event.calendarUid = calendar.uid;
        DataProviders.getEventDao(context).onEventChanged(event);
        Event party = new Event();
        party.title = "Party";
        party.startDate = DECEMBER;
        party.calendarUid = calendar.uid;
        DataProviders.getEventDao(context).onEventChanged(party);
        assertEquals(1, DataProviders.getSyncManager(context).sync());
    }

    @Test
    public void b_freshInstallTakesItDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(DataProviders.getCalendarStore(context).getByUid("0000000000000000000000000000sync1"));
        LogicFactory.getAccountService(context).login("sync@mail.test", "secret1");
        assertEquals(1, DataProviders.getSyncManager(context).sync());
        assertEquals("Work", DataProviders.getCalendarStore(context).getByUid("0000000000000000000000000000sync1").name);
        assertEventsCameDownWhole(context);
        assertEquals(1, DataProviders.getSyncManager(context).sync());
    }

    @Test
    public void c_theEventsStayOnTheServerAfterTheFreshInstallsSync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogicFactory.getAccountService(context).login("sync@mail.test", "secret1");
        assertEquals(1, DataProviders.getSyncManager(context).sync());
        assertEventsCameDownWhole(context);
    }

    private static final Date DECEMBER = new GregorianCalendar(2030, Calendar.DECEMBER, 5, 18, 30).getTime();

    private static void assertEventsCameDownWhole(Context context) {
        Map<String, Long> starts = new HashMap<>();
        for (Clock clock : DataProviders.getEventDao(context).getClocksByTemplate(1003)) {
            if (clock.getRepeatCount() == 0) { // the sync status (1: deleted)
                starts.put(clock.getName(), clock.getAlarmTime());
            }
        }
        assertEquals(Long.valueOf(1899790200000L), starts.get("Dentist"));
        assertEquals(Long.valueOf(DECEMBER.getTime()), starts.get("Party"));
        assertEquals(2, starts.size());
    }
}
