/*
 * Version 45 patch for the ContentState table: it adds one INT column named liked through the
 * DAO's addColumns. No row values are written here.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.clock.ContentState;

import java.util.HashMap;
import java.util.Map;

public class LikedColumnMigration implements DatabasePatcher<ContentState>{

    @Override
    public final int getVersion() {
        return 45;
    }

    @Override
    public final void upgrade(BaseDao<ContentState> dao, SQLiteDatabase db, Context context) {
        final Map<String, String> fileds = new HashMap<String, String>();
        fileds.put("liked", "INT");

        dao.addColumns(db, fileds);
    }
}
