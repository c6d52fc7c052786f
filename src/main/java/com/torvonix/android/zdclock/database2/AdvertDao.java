/*
 * Stores ad groups in the common_advert table, one row per position, with the group's ads kept as
 * text in the ads column. insertRecord writes a row from an AdGroup's getters. readRow rebuilds
 * the group and has loadAds parse the stored ads text. findAllRecords reads only position 2 and
 * merges the ads of every matching row into one list. When nothing is stored for that position, it
 * falls back to a group built with no text.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.RecordDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.TemplateDAOPatcher45;
import com.torvonix.android.zdclock.model.AdGroup;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertDao extends BaseDao implements RecordDao {

    public AdvertDao(Context context) {
        super("common_advert", context, DbSchema.getInstance());

        addUpgrader(TemplateDAOPatcher45.class);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        AdGroup group = new AdGroup();
        group.setId(getInt(cursor, "pos_id"));
        group.setType(getInt(cursor, "pos_type"));
        group.setTids(getString(cursor, "tids"));
        group.setParentIds(getString(cursor, "parent_ids"));
        group.setStatus(getInt(cursor, "status"));
        // loadAds gets the raw ads text together with the status and position id from the same
        // row, so it must run after setId for getId to return this row's id.
        group.loadAds(getString(cursor, "ads"), getInt(cursor, "status"), group.getId());

        return group;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // These column names must match the ones readRow, findAllRecords and insertRecord use. A
        // mismatch would read the wrong column or fail at query time.
        Map<String, String> columnMap = new HashMap<String, String>();
        columnMap.put("pos_id", "INT");
        columnMap.put("pos_type", "INT");
        columnMap.put("tids", "TEXT");
        columnMap.put("parent_ids", "TEXT");
        columnMap.put("status", "INT");
        columnMap.put("ads", "TEXT");

        createTable(db, columnMap);
    }

    @Override
    public List<CardInfo> findAllRecords() {
        final List<CardInfo> records = new ArrayList<CardInfo>();

        String where = "pos_id=? ";
        // Position 2 is fixed, so rows for other positions never reach this list. The same 2 is
        // passed to loadAds below as the position id.
        String[] selectionArgs = new String[]{"2"};
        String orderby = null;

        Cursor cursor = queryCursorOrdered(ALL_COLUMNS, where, selectionArgs, orderby);
        try {
            while (cursor.moveToNext()) {
                final AdGroup group = new AdGroup();
                group.loadAds(getString(cursor, "ads"), getInt(cursor, "status"), 2);

                records.addAll(group.getAds());
            }
        } finally {
            cursor.close();
        }

        // 没有记录时使用默认广告
        if (records.size() <= 0) {
            final AdGroup group = new AdGroup();
            // With null text, loadAds runs with status 2 and id 0, and that group's ads are
            // returned instead of the empty list.
            group.loadAds(null, 2, 0);
            return group.getAds();
        }
        return records;
    }

    @Override
    public boolean deleteRecordById(int id) {
        final SQLiteDatabase db = getDatabase();
        final String sql = "pos_id=?";
        final int effectCount = db.delete(
            getTableName(),
            sql,
            new String[] {toStringOrNull(id) });

        // Gives true only when exactly one row matched. Zero matches give false, and so do several
        // rows sharing the pos_id, even though all of them are still deleted.
        return 1 == effectCount;
    }

    @Override
    public boolean insertRecord(AdGroup record) {
        final ContentValues values = new ContentValues();
        values.put("pos_id", record.getId());
        values.put("pos_type", record.getType());
        values.put("tids", record.getTids());
        values.put("parent_ids", record.getParentIds());
        values.put("status", record.getStatus());
        values.put("ads", record.getAdsJson());

        final long id = insertValues(values);
        // Only a positive row id counts as success, so a failed insert gives false.
        return id > 0;
    }
}
