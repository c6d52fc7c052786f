package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.clock.ContentState;

/**
 * 描述: 数据库升级
 */
public class TagDAOPatcher36 implements DatabasePatcher<ContentState> {

    @Override
    public final int getVersion() {
        return 36;
    }

    @Override
    public final void upgrade(BaseDao<ContentState> dao, SQLiteDatabase db, Context context) {

        // The version 36 step is onCreate alone; tag_update_time is added at version 41 by
        // TagDAOPatcher41.
        dao.onCreate(db);
    }

}
