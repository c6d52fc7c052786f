package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Strike;

public class CreateTableV29Migration implements DatabasePatcher<Strike> {

    @Override
    public final int getVersion() {
        return 29;
    }

    /**
     * Version 29 patch: runs the DAO's own onCreate, so the Strike table is created at this step.
     */
    @Override
    public final void upgrade(BaseDao<Strike> dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }
}
