/*
 * Patcher registered by UserSetTable and reporting version 28. Its whole upgrade hands the db to
 * the DAO's onCreate, so any change to the columns defined there also changes what this step
 * creates.
 */
package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;
import com.torvonix.android.zdclock.model.Attachment;

public class CreateAdTableV28Migration implements DatabasePatcher<Attachment> {

    @Override
    public final int getVersion() {
        return 28;
    }

    /**
     * Version 28 patch: runs onCreate, which creates the empty torvonix_ad table.
     */
    @Override
    public final void upgrade(BaseDao<Attachment> dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }

}
