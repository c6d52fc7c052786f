package com.torvonix.android.zdclock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.base.DbHelper;

import java.lang.reflect.Field;

/** DbHelper keeps one open zdclock.db per process; tests start from an empty one. */
public final class TestDb {
    public static void closeShared() throws Exception {
        for (String name : new String[] {"database", "instance"}) {
            Field f = DbHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof SQLiteDatabase) {
                ((SQLiteDatabase) value).close();
            }
            f.set(null, null);
        }
    }

    public static void reset(Context context) throws Exception {
        closeShared();
        context.deleteDatabase("zdclock.db");
    }
}
