/*
 * Copies rows from an old local SQLite database into the EventDao once, and records success in a
 * global preference so later runs skip the copy. apply() opens the old file read-only and reads
 * rows whose flag is 0 or 1. It parses each row's date and time with the pattern yyyy-MM-dd HH:mm
 * and passes each parsed row to transfer(). transfer() builds an Event and hands it to
 * onEventChanged(). shouldApply() widens the base rule so the copy also runs when no earlier
 * version was stored.
 */
package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.util.Log;

import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

/**
 * Transfers events from the old database to the new event store.
 */
public final class EventTransferPatcher extends CallbackPatcher {

    @Override
    public final void apply(Context context) {
        Log.i("Patcher", "Apply patcher: " + 42);

        final SharedPreferences prefs = GlobalPrefs.getGlobalPrefs(context);
        boolean hasTransfered = prefs.getBoolean("HasTransferedOldEvents", false);
        if (!hasTransfered) {
            boolean complete = false;
            // Any exception leaves complete false, so the preference stays unset and apply() tries
            // the copy again on its next run.
            try {
                final File oldDatabase = context.getDatabasePath("zdcalendar.db");
                // A missing old database still counts as complete, so the flag is set and the copy
                // is never tried again.
                if (oldDatabase != null && oldDatabase.exists()) {
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(
                            oldDatabase.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                    try {
                        Cursor c = db.query("events", null, "(flag=0 or flag=1)", null, null, null, null);
                        if (c != null) {
                            if (c.getCount() != 0) {
                                EventDao store = DataProviders.getEventDao(context);
                                int dateIdx = c.getColumnIndex("date");
                                int timeIdx = c.getColumnIndex("time");
                                int contentIdx = c.getColumnIndex("content");
                                int flagIdx = c.getColumnIndex("flag");
                                while (c.moveToNext()) {
                                    // Flag 0 marks an all-day row; flag 1 a timed one.
                                    boolean allday = c.getInt(flagIdx) == 0;
                                    final Date date = DateTimeUtils.parseDate(c.getString(dateIdx)
                                            + " " + c.getString(timeIdx), "yyyy-MM-dd HH:mm");
                                    // Rows whose date or time fails to parse are skipped without
                                    // stopping the copy.
                                    if (date != null) {
                                        String content = c.getString(contentIdx);
                                        transfer(store, content, date, allday);
                                    }
                                }
                            }
                            c.close();
                        }
                    } finally {
                        db.close();
                    }
                }
                complete = true;
            } catch (Exception e) {
                // Ignore
            }
            if (complete) {
                prefs.edit()
                     .putBoolean("HasTransferedOldEvents", true)
                     .commit();
            }
        }
    }

    private static void transfer(EventDao store, String content, Date date, boolean allday) {
        Event event = new Event();
        event.type = 0;
        event.title = content;

        long timestamp = date.getTime();
        if (allday) {
            event.allDay = 1;
            // Rounds the local date down to midnight UTC: a local time of 90000000 ms gives day 1,
            // so the start becomes 86400000 ms.
            long day = (timestamp + TimeZone.getDefault().getOffset(timestamp))
                    / DateUtils.DAY_IN_MILLIS; // Number of days since January 1, 1970.
            event.startDate = new Date(day * DateUtils.DAY_IN_MILLIS);
        } else {
            event.allDay = 0;
            // Timed events keep the parsed instant unchanged.
            event.startDate = new Date(date.getTime());
        }
        store.onEventChanged(event);
    }

    @Override
    public final boolean shouldApply(Context context, int oldVersion, int currentVersion) {
        // A negative old version means no version was stored, so the copy runs then as well.
        return oldVersion < 0 || super.shouldApply(context, oldVersion, currentVersion);
    }
}
