package com.torvonix.android.zdcalendar.database;

import android.content.Context;

public final class DatabasePaths {

    /**
     * 获取系统数据库路径
     *
     * @param context
     * @return
     */
    public static String getDatabaseDir(Context context) {
        // Ends with a slash, so callers append the file name directly. The directory is the one
        // SQLiteOpenHelper opens the named databases in.
        return context.getDatabasePath("x").getParent() + "/";
    }
}
