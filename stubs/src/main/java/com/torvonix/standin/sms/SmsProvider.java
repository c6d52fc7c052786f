package com.torvonix.standin.sms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stands in for the phone's SMS store (authority "sms"), which Robolectric lacks: one SQLite table
 * of messages (_id, address, body, date, read, type). content://sms/inbox is type 1. Inserting a
 * message notifies observers of content://sms/, as the system does when an SMS arrives. Tests and
 * the start command register it with Robolectric.setupContentProvider(SmsProvider.class, "sms").
 */
public class SmsProvider extends ContentProvider {
    private static final Uri ROOT = Uri.parse("content://sms/");
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "standin_sms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
                        + " date INTEGER, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The selection of the URI's folder (inbox, sent) joined to the caller's. */
    private static String where(Uri uri, String selection) {
        String folder = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        String type = "inbox".equals(folder) ? "type=1" : "sent".equals(folder) ? "type=2" : null;
        if (type == null) {
            return selection;
        }
        return selection == null ? type : type + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query("sms", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ROOT);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("type")) {
            row.put("type", "sent".equals(uri.getLastPathSegment()) ? 2 : 1);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        long id = helper.getWritableDatabase().insert("sms", null, row);
        Context context = getContext();
        context.getContentResolver().notifyChange(ROOT, null);
        return Uri.withAppendedPath(ROOT, Long.toString(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("sms", values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(ROOT, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("sms", where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(ROOT, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }
}
