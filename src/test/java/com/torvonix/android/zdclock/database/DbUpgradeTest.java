package com.torvonix.android.zdclock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdclock.model.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DbUpgradeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            names.add(c.getString(1));
        }
        c.close();
        return names;
    }

    @Test
    public void databaseOfVersion39IsUpgradedTo48WithItsClocks() throws Exception {
        TestDb.reset(context);
        // a database as version 39 left it: no calendars table, clock without the v40 columns,
        // event_extras without the all-day flag of version 48
        DaoFactory.getClockDao(context).findAll();
        TestDb.closeShared();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("zdclock.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("DROP TABLE calendars");
        old.execSQL("ALTER TABLE clock DROP COLUMN is_hold");
        old.execSQL("ALTER TABLE clock DROP COLUMN server_update_time");
        old.execSQL("ALTER TABLE event_extras DROP COLUMN item_type");
        ContentValues row = new ContentValues();
        row.put("clock_uid", "old-clock");
        row.put("title", "kept");
        row.put("template_type", 0);
        row.put("loop_type", 3);
        row.put("loop_gap_value", "28800000");
        row.put("alarm_time", 1000L);
        row.put("next_alarm_time", 2000L);
        row.put("status", 0);
        row.put("is_enabled", 1);
        old.insert("clock", null, row);
        old.setVersion(39);
        old.close();

        Clock kept = DaoFactory.getClockDao(context).findLiveByUid("old-clock");

        assertNotNull(kept);
        assertEquals("kept", kept.getName());
        assertEquals(2000L, kept.getNextAlarmTime());
        SQLiteDatabase db = DaoFactory.getClockDao(context).getDatabase();
        assertEquals(48, db.getVersion());
        assertTrue(columns(db, "clock").contains("is_hold"));
        assertTrue(columns(db, "clock").contains("server_update_time"));
        assertTrue(columns(db, "calendars").contains("server_id"));
        assertTrue(columns(db, "event_extras").contains("item_type"));
        TestDb.closeShared();
    }

    /** An old install's notes (the old app's events table) come over on the next start, titled. */
    @Test
    public void notesOfAnOldInstallComeOverWithTheirTitles() throws Exception {
        context.deleteDatabase("zdcalendar.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("zdcalendar.db"), null);
        old.execSQL("create table events( id integer primary key autoincrement, date text, time text,content text,flag integer,adition integer)");
        old.execSQL("insert into events (date, time, content, flag) values ('2030-03-14', '09:30', 'Dentist', 1)");
        old.close();
        // what an install from before the transfer kept: no stored version, only IsUpgraded
        GlobalPrefs.getGlobalPrefs(context).edit().clear().putBoolean("IsUpgraded", true).commit();

        RuntimeEnvironment.getApplication().onCreate(); // the next start

        List<Clock> clocks = DataProviders.getEventDao(context).getClocksByStatus(false);
        assertEquals(1, clocks.size());
        assertEquals("Dentist", clocks.get(0).getName());
    }

    /** An old install's all-day note keeps its day on a device east of UTC. */
    @Test
    public void allDayNoteOfAnOldInstallKeepsItsDayEastOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            context.deleteDatabase("zdcalendar.db");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("zdcalendar.db"), null);
            old.execSQL("create table events( id integer primary key autoincrement, date text, time text,content text,flag integer,adition integer)");
            old.execSQL("insert into events (date, time, content, flag) values ('2030-03-14', '00:00', 'Holiday', 0)");
            old.close();
            GlobalPrefs.getGlobalPrefs(context).edit().clear().putBoolean("IsUpgraded", true).commit();

            RuntimeEnvironment.getApplication().onCreate(); // the next start

            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(DataProviders.getEventDao(context).getClocksByStatus(false).get(0).getAlarmTime());
            assertEquals(14, day.get(Calendar.DAY_OF_MONTH));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
