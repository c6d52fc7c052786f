package com.torvonix.android.zdclock.database.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.base.DatabasePatcher;

/**
 * Version 42 brought calendars: a database from 42 or before gets the calendars table.
 */
public class CalendarListener implements DatabasePatcher<Object> {
    @Override
    public final int getVersion() {
        return 42;
    }

    @Override
    public final void upgrade(BaseDao<Object> dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }
}
