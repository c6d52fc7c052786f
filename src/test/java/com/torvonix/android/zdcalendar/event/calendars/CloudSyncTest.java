package com.torvonix.android.zdcalendar.event.calendars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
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


/**
 * Cloud sync (CalendarSyncManager) against the stand-in sync server: a calendar made on one
 * install is sent up, and a fresh install of the same account (each test starts with empty app
 * data) takes it down.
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
        LogicFactory.getCardLogic(context).register("sync@mail.test", "secret1");
        ZCalendar calendar = new ZCalendar();
        calendar.uid = "0000000000000000000000000000sync1";
        calendar.name = "Work";
        calendar.type = 1;
        calendar.status = 0;
        DataProviders.getNoteDao(context).upsert(calendar);
        assertEquals(1, DataProviders.getEventDao(context).sync());
    }

    @Test
    public void b_freshInstallTakesItDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(DataProviders.getNoteDao(context).getByUid("0000000000000000000000000000sync1"));
        LogicFactory.getCardLogic(context).findByName("sync@mail.test", "secret1");
        assertEquals(1, DataProviders.getEventDao(context).sync());
        assertEquals("Work", DataProviders.getNoteDao(context).getByUid("0000000000000000000000000000sync1").name);
    }
}
