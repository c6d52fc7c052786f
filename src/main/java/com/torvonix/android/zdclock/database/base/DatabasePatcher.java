package com.torvonix.android.zdclock.database.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One schema step of a table. BaseDao.onUpgrade runs it when the stored version is at or below
 * getVersion(). Implementations need a public no-argument constructor.
 */
public interface DatabasePatcher<T> {
    int getVersion();

    void upgrade(BaseDao<T> dao, SQLiteDatabase db, Context context);
}
