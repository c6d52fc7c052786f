/*
 * Declares a two-column "text_cache" table of row ids and text values, and turns each row read
 * through the base class into just its value string.
 */
package com.torvonix.android.zdclock.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.TemplateDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.DbSchema;

import java.util.HashMap;
import java.util.Map;

public class TextCacheDao extends BaseDao implements TemplateDao {
    public TextCacheDao(Context context) {
        super("text_cache", context, DbSchema.getInstance());
    }

    @Override
    protected final Object readRow(Cursor c) {
        // Only the value column is read, so queries must project it; the _id is dropped.
        return c.getString(c.getColumnIndex("value"));
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        final Map<String, String> columns =
                new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY");
        columns.put("value", "TEXT");

        createTable(db, columns);
    }
}
