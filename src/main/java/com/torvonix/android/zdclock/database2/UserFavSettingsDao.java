/*
 * Keeps timing records keyed by template id in "user_fav_settings", at most one per id when
 * written through saveConfig. saveConfig deletes any rows already holding the id, found through
 * hasTemplate, then inserts the new values. readRow rebuilds a UsageStats from a row. The template
 * id travels in the count field, and alarm_time and pre_time travel in the first-seen and
 * last-seen fields.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.ConfigDao;
import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.CreateTableV25Migration;
import com.torvonix.android.zdclock.model.UsageStats;

import java.util.HashMap;
import java.util.Map;

public class UserFavSettingsDao extends BaseDao implements ConfigDao {
    public UserFavSettingsDao(Context context) {
        super("user_fav_settings", context, DbSchema.getInstance());
        addUpgrader(CreateTableV25Migration.class);
    }

    /**
     * Returns true when at least one row has the template id; the cursor is closed even if
     * counting fails.
     */
    private boolean hasTemplate(final int templateId) {
        Cursor c = null;
        try {
            c = queryCursor(ALL_COLUMNS, "tpl_id=?",
                    new String[]{toStringOrNull(templateId)});
            return c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    protected final Object readRow(Cursor c) {
        final UsageStats info = new UsageStats();
        info.setCount(c.getInt(c.getColumnIndex("tpl_id")));
        info.setFirstSeen(c.getInt(c.getColumnIndex("alarm_time")));
        info.setLastSeen(c.getInt(c.getColumnIndex("pre_time")));
        return info;
    }

    @Override
    public final boolean saveConfig(UsageStats info) {
        if (hasTemplate(info.getCount())) {
            // Deletes every row with this template id, so repeated saves leave a single row rather
            // than duplicates.
            getDatabase().delete(getTableName(), "tpl_id=?", new String[]{toStringOrNull(info.getCount())});
        }
        final ContentValues values = new ContentValues();
        values.put("alarm_time", info.getFirstSeen());
        values.put("pre_time", info.getLastSeen());
        values.put("tpl_id", info.getCount());
        // Success means the insert returned a positive row id. If the insert fails after the
        // delete, the earlier row is already gone.
        return 0 < insertValuesInto(getDatabase(), values);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        final Map<String, String> columns = new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY");
        columns.put("tpl_id", "INT");
        columns.put("alarm_time", "LONG");
        columns.put("pre_time", "LONG");

        createTable(db, columns);
    }
}
