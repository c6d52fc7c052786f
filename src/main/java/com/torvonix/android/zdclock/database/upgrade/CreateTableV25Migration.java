package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.UsageStats;

public class CreateTableV25Migration implements DatabasePatcher<UsageStats> {

    @Override
    public final int getVersion() {
        return 25;
    }

    /**
     * Version 25 patch: runs the DAO's own onCreate, so the UsageStats table is created at this
     * step.
     */
    @Override
    public final void upgrade(BaseDao<UsageStats> dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }

}
