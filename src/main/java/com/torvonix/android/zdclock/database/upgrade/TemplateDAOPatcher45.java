package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.AdGroup;

public class TemplateDAOPatcher45 implements DatabasePatcher<AdGroup> {

    @Override
    public final int getVersion() {
        return 45;
    }

    @Override
    public final void upgrade(BaseDao<AdGroup> dao, SQLiteDatabase db, Context context) {
        // The version 45 step is only onCreate on the AdGroup DAO; no existing rows are migrated.
        dao.onCreate(db);
    }

}
