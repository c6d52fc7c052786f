package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.weather.AlarmRecord;

/**
 * 描述: 数据库升级
 */
public class ReminderDAOPatcher36 implements DatabasePatcher<AlarmRecord> {

    @Override
    public final int getVersion() {
        return 36;
    }

    @Override
    public final void upgrade(BaseDao<AlarmRecord> dao, SQLiteDatabase db, Context context) {
        // The whole version 36 step is handed to onCreate; no columns are added and no rows are
        // changed here.
        dao.onCreate(db);
    }

}
