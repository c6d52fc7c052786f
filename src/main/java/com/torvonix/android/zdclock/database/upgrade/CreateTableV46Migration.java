package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.AdPlacement;

public class CreateTableV46Migration implements DatabasePatcher<AdPlacement> {

    @Override
    public final int getVersion() {
        return 46;
    }

    /**
     * Version 46 patch: runs the DAO's own onCreate, so the AdPlacement table is created at this
     * step.
     */
    @Override
    public final void upgrade(BaseDao<AdPlacement> dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }

}
