/*
 * Caches ad placements in the "person_advert" SQLite table, with each row's ad list kept as text
 * in the "ads" column. Columns are mapped to AdPlacement fields by the code, not by their names:
 * pos_id is the id, parent_id the source type, node_id the show count, tid the status, uid the
 * tids string, and invalid_time the expiry. saveHoliday always appends a new row. findHolidays and
 * findHolidaysByRange first normalise their key arguments the same way, then pick a WHERE clause
 * based on which optional filters are present. The first returns the ads of one matching,
 * unexpired row, and the second gathers ads from every match regardless of expiry.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.HolidayDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.CreateTableV46Migration;
import com.torvonix.android.zdclock.model.AdPlacement;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonAdvertTable extends BaseDao implements HolidayDao {

    public PersonAdvertTable(Context context) {
        super("person_advert", context, DbSchema.getInstance());
        addUpgrader(CreateTableV46Migration.class);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The ads column holds the text that AdPlacement.loadAds parses back into a list; it is
        // written by getAdsJson.
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("tid", "INT");
        columns.put("parent_id", "INT");
        columns.put("node_id", "INT");
        columns.put("uid", "TEXT");

        columns.put("pos_id", "INT");
        columns.put("invalid_time", "LONG");
        columns.put("ads", "TEXT");

        createTable(db, columns);
    }

    /**
     * Parses only the ads text and pos_id of the current cursor row, without building the other
     * AdPlacement fields that readRow sets.
     */
    private static List<CardInfo> readAds(Cursor cursor) {
        AdPlacement placement = new AdPlacement();
        placement.loadAds(getString(cursor, "ads"), getInt(cursor, "pos_id"));
        return placement.getAds();
    }

    @Override
    protected final Object readRow(Cursor cursor) {
        AdPlacement placement = new AdPlacement();
        placement.loadAds(getString(cursor, "ads"), getInt(cursor, "pos_id"));
        placement.setId(getInt(cursor, "pos_id"));
        placement.setStatus(getInt(cursor, "tid"));
        placement.setShowCount(getInt(cursor, "node_id"));
        placement.setTids(getString(cursor, "uid"));
        placement.setSourceType(getInt(cursor, "parent_id"));
        placement.setExpireTime(getLong(cursor, "invalid_time"));
        return placement;
    }

	@Override
    public final boolean insertHoliday(int posId, int appId, int imgType, int sourceType, String tid) {
        // Any non-positive app id or image type is turned into -1, so 0 and -5 match the same
        // stored rows.
        if (appId <= 0) {
            appId = -1;
        }
        if (imgType <= 0) {
            imgType = -1;
        }

        boolean result;
        // The uid condition is added only for a non-empty tid; otherwise rows match whatever their
        // uid is.
        if (StringUtils.isNotEmpty(tid)) {
            result = 1 == getDatabase().delete(
                    getTableName(),
                    "pos_id=? and parent_id=? and node_id=? and tid=? and uid=?",
                    new String[] {toStringOrNull(posId), String.valueOf(appId), String.valueOf(imgType), String.valueOf(sourceType), tid});
        } else {
            result = 1 == getDatabase().delete(
                    getTableName(),
                    "pos_id=? and parent_id=? and node_id=? and tid=?",
                    new String[] {toStringOrNull(posId), String.valueOf(appId), String.valueOf(imgType), String.valueOf(sourceType)});
        }
        return result;
    }

    @Override
    public final boolean saveHoliday(AdPlacement adPlacement) {
        ContentValues values = new ContentValues();
        values.put("pos_id", adPlacement.getId());
        values.put("parent_id", adPlacement.getSourceType());
        values.put("node_id", adPlacement.getShowCount());
        values.put("tid", adPlacement.getStatus());
        values.put("uid", adPlacement.getTids());

        values.put("ads", adPlacement.getAdsJson());
        values.put("invalid_time", adPlacement.getExpireTime());

        return 0L < insertValues(values);
    }

    @Override
    public final List<CardInfo> findHolidays(int posId, int appId, int imgType, int sourceType, String tid) {
        List<CardInfo> result = new ArrayList<CardInfo>();

        if (appId <= 0) {
            appId = -1;
        }
        if (imgType <= 0) {
            imgType = -1;
        }

        Cursor cursor;
        // After normalisation, this branch runs whenever either value was non-positive, and only
        // here can sourceType add a tid condition. Example: appId 5, imgType 0, tid empty,
        // sourceType 3 gives pos_id=?, parent_id=5, node_id=-1, tid=3 and invalid_time>now. With
        // appId 5 and imgType 2, sourceType is ignored.
        if (0 >= appId || 0 >= imgType) {
            if (StringUtils.isNotEmpty(tid)) {
                if (0 < sourceType) {
                    cursor = queryCursorOrdered(ALL_COLUMNS,
                            "pos_id=? and parent_id=? and node_id=? and tid=? and uid=? and invalid_time>?".toString(),
                            new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), String.valueOf(sourceType), tid, String.valueOf(System.currentTimeMillis())},
                            null);
                } else {
                    cursor = queryCursorOrdered(ALL_COLUMNS,
                            "pos_id=? and parent_id=? and node_id=? and uid=? and invalid_time>?".toString(),
                            new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), tid, String.valueOf(System.currentTimeMillis())},
                            null);
                }
            } else {
                if (0 < sourceType) {
                    cursor = queryCursorOrdered(ALL_COLUMNS,
                            "pos_id=? and parent_id=? and node_id=? and tid=? and invalid_time>?".toString(),
                            new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), String.valueOf(sourceType), String.valueOf(System.currentTimeMillis())},
                            null);
                } else {
                    cursor = queryCursorOrdered(ALL_COLUMNS,
                            "pos_id=? and parent_id=? and node_id=? and invalid_time>?".toString(),
                            new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), String.valueOf(System.currentTimeMillis())},
                            null);
                }
            }
        } else {
            // Both app id and image type are positive here, so only the uid condition is optional.
            if (StringUtils.isNotEmpty(tid)) {
                cursor = queryCursorOrdered(ALL_COLUMNS,
                        "pos_id=? and parent_id=? and node_id=? and uid=? and invalid_time>?".toString(),
                        new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), tid, String.valueOf(System.currentTimeMillis())},
                        null);
            } else {
                cursor = queryCursorOrdered(ALL_COLUMNS,
                        "pos_id=? and parent_id=? and node_id=? and invalid_time>?".toString(),
                        new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), String.valueOf(System.currentTimeMillis())},
                        null);
            }
        }

        // No ordering is given, so which row counts as first is SQLite's choice. The finally block
        // closes the cursor even if parsing a row throws.
        try {
            List<CardInfo> tmp;
            // only the ads of the first row that has any are returned
            while (cursor.moveToNext()) {
                tmp = readAds(cursor);
                if (tmp != null && tmp.size() != 0) {
                    result.addAll(readAds(cursor));
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public final List<CardInfo> findHolidaysByRange(int posId, int appId, int imgType, int sourceType, String tid) {
        List<CardInfo> result = new ArrayList<CardInfo>();
        if (appId <= 0) {
            appId = -1;
        }
        if (imgType <= 0) {
            imgType = -1;
        }

        Cursor cursor;
        // As in findHolidays, sourceType narrows the query only when appId or imgType was
        // non-positive before normalisation.
        if (0 >= appId || 0 >= imgType) {
            if (StringUtils.isNotEmpty(tid)) {
                if (0 < sourceType) {
                    cursor = queryCursorOrdered(ALL_COLUMNS,
                            "pos_id=? and parent_id=? and node_id=? and tid=? and uid=?".toString(),
                            new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), String.valueOf(sourceType), tid},
                            null);
                } else {
                    cursor = queryCursorOrdered(ALL_COLUMNS,
                            "pos_id=? and parent_id=? and node_id=? and uid=?".toString(),
                            new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), tid},
                            null);
                }
            } else {
                if (0 < sourceType) {
                    cursor = queryCursorOrdered(ALL_COLUMNS,
                            "pos_id=? and parent_id=? and node_id=? and tid=?".toString(),
                            new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), String.valueOf(sourceType)},
                            null);
                } else {
                    cursor = queryCursorOrdered(ALL_COLUMNS,
                            "pos_id=? and parent_id=? and node_id=? ".toString(),
                            new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType)},
                            null);
                }
            }
        } else {
            if (StringUtils.isNotEmpty(tid)) {
                cursor = queryCursorOrdered(ALL_COLUMNS,
                        "pos_id=? and parent_id=? and node_id=? and uid=?".toString(),
                        new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType), tid},
                        null);
            } else {
                cursor = queryCursorOrdered(ALL_COLUMNS,
                        "pos_id=? and parent_id=? and node_id=? ".toString(),
                        new String[] {String.valueOf(posId), String.valueOf(appId), String.valueOf(imgType)},
                        null);
            }
        }
        try {
            // Unlike findHolidays, this does not stop at the first row: ads from every matching
            // row are added in cursor order, duplicates included.
            while (cursor.moveToNext()) {
                result.addAll(readAds(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
