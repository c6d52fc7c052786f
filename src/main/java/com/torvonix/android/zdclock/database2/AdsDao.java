/*
 * Persists ad records in the "ads" table and returns the ones due at a given time. saveLogs
 * reconciles an incoming list with the stored rows by id. It uses hasAd to choose between update,
 * delete and insert, and toValues to build each row. findLogs and the base-class readRow both turn
 * rows back into Ad2 objects through readAd.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.LogStore;
import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.CreateTableV44Migration;
import com.torvonix.android.zdclock.model.Ad2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsDao extends BaseDao implements LogStore {
    public AdsDao(Context context) {
        super("ads", context, DbSchema.getInstance());
        addUpgrader(CreateTableV44Migration.class);
    }

    /**
     * An ad counts as stored only when exactly one row carries its id. Zero rows, two or more
     * rows, and any query exception (printed, then swallowed) all give false, which sends saveLogs
     * to its insert branch.
     */
    private boolean hasAd(Ad2 ad) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(
                    "ads", new String[]{"id"}, "id = ?", new String[]{String.valueOf(ad.getId())}, null, null, null);
            return cursor.moveToFirst() && cursor.getCount() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps every Ad2 field onto its column. These names must match the ones declared in onCreate
     * and read back in readAd, including the spelling image_loca_path.
     */
    private static ContentValues toValues(Ad2 ad) {
        final ContentValues values = new ContentValues();
        values.put("id", ad.getId());
        values.put("source", ad.getSource());
        values.put("type", ad.getType());
        values.put("jump_url", ad.getJumpUrl());
        values.put("image_url", ad.getImageUrl());
        values.put("image_loca_path", ad.getImageLocalPath());
        values.put("duration", ad.getDuration());
        values.put("start_time", ad.getStartTime());
        values.put("end_time", ad.getEndTime());
        values.put("show_report_url", ad.getShowReportUrl());
        values.put("click_report_url", ad.getClickReportUrl());
        values.put("language", ad.getLanguage());
        values.put("advertising_id", ad.getAdvertisingId());
        return values;
    }

    /**
     * Builds an Ad2 from the cursor's current row. Each column index is looked up by name without
     * being checked, so the cursor must carry all thirteen ad columns, as the "*" projection in
     * findLogs does.
     */
    private static Ad2 readAd(Cursor c) {
        final Ad2 pkg = new Ad2();
        pkg.setId(c.getInt(c.getColumnIndex("id")));
        pkg.setSource(c.getInt(c.getColumnIndex("source")));
        pkg.setType(c.getInt(c.getColumnIndex("type")));
        pkg.setJumpUrl(c.getString(c.getColumnIndex("jump_url")));
        pkg.setImageUrl(c.getString(c.getColumnIndex("image_url")));
        pkg.setImageLocalPath(c.getString(c.getColumnIndex("image_loca_path")));
        pkg.setDuration(c.getLong(c.getColumnIndex("duration")));
        pkg.setStartTime(c.getLong(c.getColumnIndex("start_time")));
        pkg.setEndTime(c.getLong(c.getColumnIndex("end_time")));
        pkg.setShowReportUrl(c.getString(c.getColumnIndex("show_report_url")));
        pkg.setClickReportUrl(c.getString(c.getColumnIndex("click_report_url")));
        pkg.setLanguage(c.getString(c.getColumnIndex("language")));
        pkg.setAdvertisingId(c.getString(c.getColumnIndex("advertising_id")));
        return pkg;
    }

    @Override
    protected final Object readRow(Cursor c) {
        return readAd(c);
    }

    @Override
    public final List<Ad2> findLogs(String lan, long receivedServerTime) {
        // Selects type-3 ads whose window strictly contains the given time and whose language
        // matches. With start_time 100 and end_time 200, time 150 matches but 100 and 200 do not.
        // A null lan becomes the text "null" through String.valueOf.
        Cursor c = getDatabase().query("ads", new String[]{"*"},
                "type = ? and start_time < ? and end_time > ? and language = ?",
                new String[]{"3", String.valueOf(receivedServerTime), String.valueOf(receivedServerTime), String.valueOf(lan)}, null, null, null);
        // On an empty result the cursor sits after the last row, so the loop is skipped and an
        // empty list is returned.
        c.moveToFirst();
        List<Ad2> list = new ArrayList<Ad2>(c.getCount());
        try {
            while(!c.isAfterLast()){
                Object object = readAd(c);
                list.add(((Ad2)object));
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public final void saveLogs(List<Ad2> logs) {
        // For each ad: if stored and active, the row is updated; if stored and inactive, it is
        // deleted; if new and active, it is inserted; if new and inactive, it is ignored.
        for (Ad2 ad2 : logs) {
            if (hasAd(ad2)) {
                SQLiteDatabase db = getDatabase();
                ContentValues values = toValues(ad2);
                if (ad2.isActive()) {
                    int affected = db.update("ads", values, "id = ?", new String[]{String.valueOf(ad2.getId())});
                    if (affected != 1) {

                    }
                } else {
                    db.delete("ads", "id = ?", new String[]{String.valueOf(ad2.getId())});
                }
            } else if (ad2.isActive()){
                getDatabase().insert("ads", null, toValues(ad2));
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        final Map<String, String> columns =
                new HashMap<String, String>();
        // id carries no key constraint here, so one row per id is kept only because saveLogs
        // checks hasAd before inserting.
        columns.put("id", "INT");
        columns.put("source", "INT");
        columns.put("type", "INT");
        columns.put("jump_url", "TEXT");
        columns.put("image_url", "TEXT");
        columns.put("image_loca_path", "TEXT");
        columns.put("duration", "INT");
        columns.put("start_time", "LONG");
        columns.put("end_time", "LONG");
        columns.put("show_report_url", "TEXT");
        columns.put("click_report_url", "TEXT");
        columns.put("language", "TEXT");
        columns.put("advertising_id", "TEXT");
        createTable(db, columns);
    }
}
