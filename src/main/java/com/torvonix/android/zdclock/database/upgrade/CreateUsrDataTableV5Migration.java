/*
 * Version 5 patch and the first one UsrDataTable registers. It hands the db to that DAO's
 * onCreate, so the usr_data schema and the seed lists in UsrDataTable decide what this step
 * writes, and editing them changes this step too.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Download;

public class CreateUsrDataTableV5Migration implements DatabasePatcher<Download> {

    @Override
    public final int getVersion() {
        return 5;
    }

    /**
     * Version 5 patch: onCreate creates usr_data and seeds it with every default in
     * createDefaults.
     */
    @Override
    public final void upgrade(BaseDao<Download> dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);

    }

}
