package com.torvonix.standin.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stands in for the system calendar provider (authority "com.android.calendar"), which Robolectric
 * lacks: SQLite tables calendars, events, reminders and calendar_alerts with the columns the app
 * reads and writes. Event and alert rows are read through views that join their calendar's
 * account, display name, access level and owner, as the system's events view does. Deleting an
 * event drops its reminders and alerts. Every write notifies observers of the table's URI. Tests
 * and the start command register it with
 * Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar").
 */
public class CalendarProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar";

    private static final int CALENDARS = 1, CALENDAR_ID = 2, EVENTS = 3, EVENT_ID = 4, REMINDERS = 5,
            REMINDER_ID = 6, ALERTS = 7, ALERT_ID = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "reminders/#", REMINDER_ID);
        MATCHER.addURI(AUTHORITY, "calendar_alerts", ALERTS);
        MATCHER.addURI(AUTHORITY, "calendar_alerts/#", ALERT_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "standin_calendar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, calendar_access_level INTEGER DEFAULT 700,"
                        + " calendar_color INTEGER, ownerAccount TEXT, visible INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                        + " title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT,"
                        + " eventTimezone TEXT, allDay INTEGER DEFAULT 0, rrule TEXT, organizer TEXT,"
                        + " guestsCanModify INTEGER DEFAULT 0, original_id TEXT, lastDate INTEGER,"
                        + " eventStatus INTEGER, deleted INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE calendar_alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " begin INTEGER, end INTEGER, alarmTime INTEGER, state INTEGER DEFAULT 0, minutes INTEGER)");
                db.execSQL("CREATE VIEW view_events AS SELECT events.*, calendars.account_name AS account_name,"
                        + " calendars.account_type AS account_type, calendars.calendar_displayName AS calendar_displayName,"
                        + " calendars.calendar_access_level AS calendar_access_level, calendars.ownerAccount AS ownerAccount,"
                        + " calendars.calendar_color AS calendar_color FROM events LEFT JOIN calendars"
                        + " ON events.calendar_id=calendars._id");
                db.execSQL("CREATE VIEW view_alerts AS SELECT calendar_alerts.*, events.calendar_id AS calendar_id,"
                        + " events.title AS title FROM calendar_alerts LEFT JOIN events"
                        + " ON calendar_alerts.event_id=events._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /** Table written for a matched code. */
    private static String table(int code) {
        switch (code) {
        case CALENDARS:
        case CALENDAR_ID:
            return "calendars";
        case EVENTS:
        case EVENT_ID:
            return "events";
        case REMINDERS:
        case REMINDER_ID:
            return "reminders";
        default:
            return "calendar_alerts";
        }
    }

    /** View or table read for a matched code. */
    private static String source(int code) {
        switch (code) {
        case EVENTS:
        case EVENT_ID:
            return "view_events";
        case ALERTS:
        case ALERT_ID:
            return "view_alerts";
        default:
            return table(code);
        }
    }

    /** The caller's selection, narrowed to the row id of an item URI. */
    private static String where(int code, Uri uri, String selection) {
        if (code % 2 == 1) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    private Uri tableUri(int code) {
        return Uri.parse("content://" + AUTHORITY + "/" + table(code));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(source(code), projection, where(code, uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(code));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insert(table(code), null, values);
        if (id < 0) {
            return null;
        }
        if (code == REMINDERS) {
            ContentValues alarm = new ContentValues();
            alarm.put("hasAlarm", 1);
            db.update("events", alarm, "_id=?", new String[] { values.getAsString("event_id") });
        }
        getContext().getContentResolver().notifyChange(tableUri(code), null);
        return ContentUris.withAppendedId(tableUri(code), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().update(table(code), values, where(code, uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(tableUri(code), null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(code, uri, selection);
        if (code == EVENTS || code == EVENT_ID) {
            String ids = "SELECT _id FROM events" + (where == null ? "" : " WHERE " + where);
            db.delete("reminders", "event_id IN (" + ids + ")", selectionArgs);
            db.delete("calendar_alerts", "event_id IN (" + ids + ")", selectionArgs);
        }
        int count = db.delete(table(code), where, selectionArgs);
        getContext().getContentResolver().notifyChange(tableUri(code), null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
