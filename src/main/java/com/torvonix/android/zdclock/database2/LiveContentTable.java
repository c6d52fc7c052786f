/*
 * Caches content rows in the live_content table. Each row is keyed by lid, cid and language and
 * carries a JSON payload plus ordering, tag and state values. The HistoryDao methods map onto this
 * table in ways their names do not show: updateHistory deletes all rows for one lid and language,
 * deleteHistory sets the liked flag, insertHistory adds a row only when its key is not already
 * present, and countHistory returns a timestamp rather than a count. Reads go through readRow,
 * which builds one ContentState per row.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.HistoryDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.LikedColumnMigration;
import com.torvonix.android.zdclock.database.upgrade.TagDAOPatcher36;
import com.torvonix.android.zdclock.database.upgrade.TagDAOPatcher41;
import com.torvonix.android.zdclock.model.clock.ContentState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveContentTable extends BaseDao implements HistoryDao {

    public LiveContentTable(Context context) {
        super("live_content", context, DbSchema.getInstance());
        this.addUpgrader(TagDAOPatcher36.class).addUpgrader(TagDAOPatcher41.class).addUpgrader(LikedColumnMigration.class);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Map<String, String> columns = new HashMap<String, String>();
        // _id is the SQLite row id. insertHistory never sets it, so SQLite assigns it.
        columns.put("_id", "INTEGER PRIMARY KEY");
        columns.put("lid", "INT");
        columns.put("cid", "INT");
        columns.put("order_id", "INT");
        columns.put("type", "INT");
        columns.put("tag_type", "INT");
        columns.put("tag_expires", "LONG");
        columns.put("json", "TEXT");
        columns.put("last_modified", "LONG");
        columns.put("language", "TEXT");
        columns.put("state", "INT");
        columns.put("is_last", "INT");
        columns.put("tag_update_time", "LONG");
        // liked is written only by deleteHistory, and readRow does not read it.
        columns.put("liked", "INT");

        super.createTable(db, columns);
    }

    /**
     * The column-to-field mapping does not follow the names: lid becomes the sort index, cid the
     * level, json the title, language the label, last_modified the expiry time and tag_update_time
     * the creation time.
     */
    @Override
    protected final Object readRow(Cursor cursor) {
        ContentState state = new ContentState();
        state.setSortIndex(cursor.getInt(cursor.getColumnIndex("lid")));
        state.setLevel(cursor.getInt(cursor.getColumnIndex("cid")));
        state.setRank(cursor.getInt(cursor.getColumnIndex("order_id")));
        state.setScore(cursor.getInt(cursor.getColumnIndex("type")));
        state.setMode(cursor.getInt(cursor.getColumnIndex("tag_type")));
        state.setDuration(cursor.getLong(cursor.getColumnIndex("tag_expires")));
        state.setTitle(cursor.getString(cursor.getColumnIndex("json")));
        state.setLabel(cursor.getString(cursor.getColumnIndex("language")));
        state.setExpiresAt(cursor.getLong(cursor.getColumnIndex("last_modified")));
        state.setStep(cursor.getInt(cursor.getColumnIndex("state")));
        state.setFlags(cursor.getInt(cursor.getColumnIndex("is_last")));
        state.setCreatedAt(cursor.getLong(cursor.getColumnIndex("tag_update_time")));
        return state;
    }

    /**
     * Deletes every row for the given lid and language. The language goes through String.valueOf
     * and sqlEscapeString, so a null language matches the literal text null, and any quotes in it
     * are escaped.
     */
    @Override
    public final void updateHistory(int cid, String language) {
        StringBuilder theWhere = new StringBuilder();
        theWhere.append("lid=").append(cid).append(" AND language=").append(DatabaseUtils.sqlEscapeString(String.valueOf(language)));
        getDatabase().delete("live_content", theWhere.toString(), null);
    }

    /**
     * Marks the rows whose cid equals id as liked. It returns true only when exactly one row
     * changed; zero or several matches give false, although the update still applies to every
     * match.
     */
    @Override
    public synchronized final boolean deleteHistory(int id) {
        ContentValues cv = new ContentValues();
        cv.put("liked", 1);
        return 1 == getDatabase().update("live_content", cv, "cid=?", new String[] { String.valueOf(id) });
    }

    /**
     * The cid argument is stored in the lid column and page_id in the cid column. The lookup below
     * uses the same pairing, so a row counts as present only when lid, cid and language all match.
     */
    @Override
    public final boolean insertHistory(int cid, int page_id, int order_id, int type, int tagType, long duration, String json, long createTime, String language, int state, int is_last, long tag_update_time) {
        StringBuilder theWhereClause = new StringBuilder();
        theWhereClause.append("lid=").append(cid).append(" AND cid=").append(page_id).append(" AND language=").append(DatabaseUtils.sqlEscapeString(String.valueOf(language)));
        boolean exists = existsWhere(theWhereClause.toString());
        // When a matching row already exists, nothing is written.
        if (!exists) {
            ContentValues cv = new ContentValues();
            cv.put("lid", cid);
            cv.put("cid", page_id);
            cv.put("order_id", order_id);
            cv.put("type", type);
            cv.put("tag_type", tagType);
            cv.put("tag_expires", duration);
            cv.put("json", json);
            cv.put("last_modified", createTime);
            cv.put("language", language);
            cv.put("state", state);
            cv.put("is_last", is_last);
            cv.put("tag_update_time", tag_update_time);
            long result = insertValues(cv);
            return (result > 0);
        }
        // Reached only when the row already exists, so this always returns false. For a new row,
        // the method instead returns whether insertValues gave a positive id.
        return !exists;
    }

    @Override
    public final List<ContentState> findHistory(int cid, String language) {
        StringBuilder theWhere = new StringBuilder();
        theWhere.append("lid=").append(cid).append(" AND language=").append(DatabaseUtils.sqlEscapeString(String.valueOf(language)));

        StringBuilder theOrderBy = new StringBuilder();
        // Rows come back with the highest order_id first.
        theOrderBy.append("order_id DESC");
        return queryListOrdered(ALL_COLUMNS, theWhere.toString(), null, theOrderBy.toString());
    }

    /**
     * Returns the last_modified value of the newest row for this lid and language, because readRow
     * stores last_modified in expiresAt. It returns -1 when no row matches. Every matching row is
     * read even though only the first is used.
     */
    @Override
    public final long countHistory(int page_id, String language) {
        StringBuilder theWhere = new StringBuilder();
        StringBuilder theOrderBy = new StringBuilder();

        theWhere.append("lid=").append(page_id).append(" AND language=").append(DatabaseUtils.sqlEscapeString(String.valueOf(language)));
        theOrderBy.append("last_modified DESC");
        List<ContentState> rows = queryListOrdered(ALL_COLUMNS, theWhere.toString(), null, theOrderBy.toString());
        ContentState state = (rows != null && !rows.isEmpty()) ? rows.get(0) : null;
        return (state != null) ? state.getExpiresAt() : -1L;
    }

    @Override
    public final List<ContentState> findAllHistory(int cid, String language) {
        // Only rows with state 1 are returned, in no set order. Unlike the other queries, the
        // values are bound as arguments, and language is passed as given rather than through
        // String.valueOf.
        return queryListOrdered(ALL_COLUMNS, "lid=? AND state=? AND language=?",
                new String[] { String.valueOf(cid), "1", language }, null);
    }
}
