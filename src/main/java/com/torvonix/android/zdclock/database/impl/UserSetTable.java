/*
 * Maps rows of the torvonix_ad table to Attachment objects and defines that table's columns. The
 * constructor registers the version 28 patcher, whose upgrade calls onCreate here, so the schema
 * built in onCreate and the columns read in readRow must stay in step. readRow reads a column only
 * when the cursor has it, so queries with narrower projections still produce an Attachment.
 */
package com.torvonix.android.zdclock.database.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.SkinDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.CreateAdTableV28Migration;
import com.torvonix.android.zdclock.model.Attachment;

import java.util.HashMap;
import java.util.Map;

/**
 * DAO for the "torvonix_ad" table. The table is created only by the version 28 upgrader.
 */
public class UserSetTable extends BaseDao implements SkinDao {

    public UserSetTable(Context context) {
        super("torvonix_ad", context, DbSchema.getInstance());
        addUpgrader(CreateAdTableV28Migration.class);
    }

    @Override
    protected final Object readRow(Cursor cursor) {
        final Attachment ad = new Attachment();

        // getColumnIndex returns -1 for a column the cursor lacks, and that field then keeps
        // whatever the Attachment constructor set. The row id is stored as the position.
        int columnId = cursor.getColumnIndex("_id");
        if (columnId >= 0) {
            ad.setPosition(cursor.getLong(columnId));
        }

        columnId = cursor.getColumnIndex("title");
        if (columnId >= 0) {
            ad.setTitle(cursor.getString(columnId));
        }

        columnId = cursor.getColumnIndex("link_url");
        if (columnId >= 0) {
            ad.setLinkUrl(cursor.getString(columnId));
        }

        columnId = cursor.getColumnIndex("type");
        if (columnId >= 0) {
            ad.setType(cursor.getInt(columnId));
        }

        columnId = cursor.getColumnIndex("thumb_url");
        if (columnId >= 0) {
            ad.setThumbUrl(cursor.getString(columnId));
        }

        columnId = cursor.getColumnIndex("size");
        if (columnId >= 0) {
            ad.setSize(cursor.getLong(columnId));
        }

        return ad;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        final Map<String, String> fields = new HashMap<String, String>();

        fields.put("_id", "INTEGER PRIMARY KEY");
        fields.put("title", "TEXT");
        fields.put("link_url", "TEXT");
        fields.put("thumb_url", "TEXT");
        fields.put("type", "INT");
        // LONG contains none of SQLite's INT, TEXT, BLOB or REAL markers, so the column gets
        // NUMERIC affinity; whole numbers still read back through getLong.
        fields.put("size", "LONG");

        createTable(db, fields);
    }
}
