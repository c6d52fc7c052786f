package com.torvonix.standin.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stands in for the system contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks: SQLite tables raw_contacts and data (mimetype, data1..data3 as ContactsContract names
 * them). Each raw contact is its own contact. Data rows are read through a view that adds the
 * contact id, the display name (the contact's name row), its photo row id and lookup key, as the
 * system's data view does; data/phones reads only the phone rows. Tests and the start command
 * register it with Robolectric.setupContentProvider(ContactsProviderStandIn.class,
 * "com.android.contacts").
 */
public class ContactsProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.android.contacts";

    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHOTO = "vnd.android.cursor.item/photo";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";

    private static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "standin_contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)");
                db.execSQL("CREATE VIEW view_data AS SELECT data.*, data.raw_contact_id AS contact_id,"
                        + " (SELECT n.data1 FROM data n WHERE n.raw_contact_id=data.raw_contact_id"
                        + " AND n.mimetype='" + NAME + "') AS display_name,"
                        + " IFNULL((SELECT p._id FROM data p WHERE p.raw_contact_id=data.raw_contact_id"
                        + " AND p.mimetype='" + PHOTO + "'), 0) AS photo_id,"
                        + " CAST(data.raw_contact_id AS TEXT) AS lookup FROM data"
                        + " JOIN raw_contacts ON raw_contacts._id=data.raw_contact_id WHERE raw_contacts.deleted=0");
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (match(uri)) {
            case RAW_CONTACTS:
                return helper.getReadableDatabase().query("raw_contacts", projection, selection, selectionArgs,
                        null, null, sortOrder);
            case PHONES:
                String phones = "mimetype='" + PHONE + "'";
                selection = selection == null ? phones : "(" + selection + ") AND " + phones;
                // fall through
            default:
                return helper.getReadableDatabase().query("view_data", projection, selection, selectionArgs,
                        null, null, sortOrder);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code == PHONES) {
            values = new ContentValues(values);
            values.put("mimetype", PHONE);
        }
        // A raw contact may be inserted with no values at all (a local contact without an account).
        long id = helper.getWritableDatabase().insert(code == RAW_CONTACTS ? "raw_contacts" : "data",
                "account_name", values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(match(uri) == RAW_CONTACTS ? "raw_contacts" : "data",
                values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(match(uri) == RAW_CONTACTS ? "raw_contacts" : "data",
                selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == RAW_CONTACTS ? "vnd.android.cursor.dir/raw_contact" : "vnd.android.cursor.dir/data";
    }
}
