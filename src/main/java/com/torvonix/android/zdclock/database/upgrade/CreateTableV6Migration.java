package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Ringtone2;

public class CreateTableV6Migration implements DatabasePatcher<Ringtone2> {

    @Override
    public final int getVersion() {
        return 6;
    }

    /**
     * Version 6 patch: runs the DAO's own onCreate, so the table is created at this step.
     */
    @Override
    public final void upgrade(BaseDao<Ringtone2> dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }
}
