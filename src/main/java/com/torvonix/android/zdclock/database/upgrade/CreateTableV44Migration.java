package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Ad2;

public class CreateTableV44Migration implements DatabasePatcher<Ad2> {

    @Override
    public final int getVersion() {
        return 44;
    }

    /**
     * Version 44 patch: runs the DAO's own onCreate, so the Ad2 table is created at this step.
     */
    @Override
    public final void upgrade(BaseDao<Ad2> dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }

}
