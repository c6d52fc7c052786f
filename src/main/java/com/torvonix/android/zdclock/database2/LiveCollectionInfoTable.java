/*
 * Keeps the live_collection_info table of AdType entries, one row per type, holding its ids, name,
 * status, tag data and icon URL. onCreate builds the table and immediately seeds it with a default
 * row for each id in AdTypeConfig.extendedTypeIds. Reads turn rows back into AdType objects,
 * either one at a time through readRow or as a whole list through queryListWithLimit. Both paths
 * share readLiveCollectionInfo, so they map columns the same way.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.CategoryDao;
import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.AlarmSettingsPatcher41;
import com.torvonix.android.zdclock.logic.impl.AdTypeConfig;
import com.torvonix.android.zdclock.model.clock.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveCollectionInfoTable extends BaseDao implements CategoryDao {

    public LiveCollectionInfoTable(Context context) {
        super("live_collection_info", context, DbSchema.getInstance());

        this.addUpgrader(AlarmSettingsPatcher41.class);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Map<String, String> columns = new HashMap<String, String>();
        // cid is a plain INT with no key constraint, so nothing in the table stops two rows from
        // sharing a cid.
        columns.put("cid", "INT");
        columns.put("name", "TEXT");
        columns.put("status", "INT");
        columns.put("lid", "INT");
        columns.put("tag_type", "INT");
        columns.put("tag_update_time", "LONG");
        columns.put("icon_url", "TEXT");
        columns.put("tag_expires", "LONG");
        super.createTable(db, columns);

        // Seeding happens inside onCreate, so the default rows are written only when the table is
        // first created.
        insertDefaultRows(db);
    }

    private void insertDefaultRows(SQLiteDatabase db) {
        // Each id builds an AdType whose getters supply every column, giving one row per id in
        // array order. An empty array leaves the table empty.
        for (int typeId : AdTypeConfig.extendedTypeIds) {
            AdType adType = new AdType(typeId);
            ContentValues cv = new ContentValues();
            cv.put("cid", adType.getCid());
            cv.put("lid", adType.getLid());
            cv.put("name", adType.getName());
            cv.put("status", adType.getStatus());
            cv.put("tag_type", adType.getTagType());
            cv.put("tag_update_time", adType.getTagUpdateTime());
            cv.put("icon_url", adType.getIconUrl());
            cv.put("tag_expires", adType.getTagExpires());
            // Inserts through the database handed to onCreate, so the rows go into the database
            // being created.
            super.insertValuesInto(db, cv);
        }
    }

    private static AdType readLiveCollectionInfo(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("cid");
        // The cid column goes to the AdType constructor, and every other column is applied with a
        // setter.
        AdType theme = new AdType(cursor.getInt(columnIndex));
        theme.setName(cursor.getString(cursor.getColumnIndex("name")));
        theme.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        theme.setLid(cursor.getInt(cursor.getColumnIndex("lid")));
        theme.setTagType(cursor.getInt(cursor.getColumnIndex("tag_type")));
        theme.setTagUpdateTime(cursor.getLong(cursor.getColumnIndex("tag_update_time")));
        theme.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
        theme.setTagExpires(cursor.getLong(cursor.getColumnIndex("tag_expires")));
        return theme;
    }

    private static List<AdType> readAllLiveCollectionInfo(Cursor cursor) {
        List<AdType> themes = new ArrayList<AdType>();
        // Walks forward from the first row. The counter caps the loop at getCount() rows as a
        // second stop beside isAfterLast. An empty cursor gives an empty list.
        cursor.moveToFirst();
        int theCounter = 0;
        final int theCount = cursor.getCount();
        try {
            while (!cursor.isAfterLast() && theCounter < theCount) {
                AdType theme = readLiveCollectionInfo(cursor);
                themes.add(theme);
                cursor.moveToNext();
                theCounter++;
            }
        } finally {
            // The cursor is closed here even if reading a row throws, so callers must not use it
            // afterwards.
            cursor.close();
        }
        return themes;
    }

    @Override
    protected final Object readRow(Cursor cursor) {
        return readLiveCollectionInfo(cursor);
    }

    @Override
    protected final List<AdType> queryListWithLimit(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Passes no group by, having or limit, so every matching row comes back in orderBy order.
        // The cursor goes to readAllLiveCollectionInfo, which closes it.
        Cursor cursor = getDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, orderBy, null);
        return readAllLiveCollectionInfo(cursor);
    }
}
