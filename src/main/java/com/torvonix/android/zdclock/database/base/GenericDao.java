/*
 * Declares the shared read surface: all rows, the table name and the database handle.
 */
package com.torvonix.android.zdclock.database.base;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public interface GenericDao<T>  {

    List<T> findAll();

    public String getTableName();

    public SQLiteDatabase getDatabase();
}
