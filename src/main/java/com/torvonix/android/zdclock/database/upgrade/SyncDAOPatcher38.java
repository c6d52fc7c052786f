package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.ClockSnapshot;

public class SyncDAOPatcher38 implements DatabasePatcher<ClockSnapshot> {

    @Override
    public final int getVersion() {
        return 38;
    }

    @Override
    public final void upgrade(BaseDao<ClockSnapshot> dao, SQLiteDatabase db, Context context) {

        // The version 38 step for the snapshot DAO is only onCreate; SyncDAOPatcher40 later adds
        // columns to it.
        dao.onCreate(db);
    }

}
