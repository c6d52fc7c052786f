package com.torvonix.android.zdclock.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.database2.UsrDataTable;
import com.torvonix.android.zdclock.model.Download;

import java.util.HashMap;
import java.util.Map;

public class UsrDataCategoryMigration implements DatabasePatcher<Download> {

    @Override
    public final int getVersion() {
        return 11;
    }
    

    /**
     * Version 11 patch: adds the category column and marks every existing row as category 2. It then
     * copies values from forein_bank as type 6 and from relation_usr as type 1, both with category
     * 2.
     */
    @Override
    public final void upgrade(BaseDao<Download> dao, SQLiteDatabase db, Context context) {
        final UsrDataTable table = (UsrDataTable) dao;
        
        final Map<String, String> fields = new HashMap<String,String>();
        fields.put("category", "INT");
        dao.addColumns(db, fields);

        // Must run before the copies. With no where clause every row is updated, so copied rows
        // would also be rewritten.
        ContentValues values = new ContentValues();
        values.put("category", 2);
        db.update(dao.getTableName(), values, null, null);

        copyValues(table, db, "forein_bank", 6);
        copyValues(table, db, "relation_usr", 1);
    }

    /**
     * Reads only the value column. An empty old table inserts nothing. The old table is left in
     * place, and the cursor is closed even if an insert throws.
     */
    private static void copyValues(UsrDataTable dataTable, SQLiteDatabase db, String oldTableName, int type) {
        Cursor c = db.query(oldTableName, new String[] { "value" }, null, null, null, null, null);
        try {
            if (c.moveToFirst()) {
                do {
                    dataTable.insertValue(db, c.getString(0), type, 2);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
    }
}
