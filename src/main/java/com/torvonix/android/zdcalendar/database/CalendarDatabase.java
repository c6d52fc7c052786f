/*
 * Opens the zdcalendar database that holds the events table and gives subclasses access through
 * the protected database field. open() chooses its schema work by whether the file existed before
 * the helper opened it. A new file gets the events table created, while an existing file loses any
 * almanac_data table. close() must follow a successful open().
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * 日程数据
 */
public class CalendarDatabase {
    private CalendarOpenHelper helper;
    protected Context context;
    protected SQLiteDatabase database;

    /**
     * 构造函数
     *
     * @param context
     */
    public CalendarDatabase(Context context) {
        this.context = context;
    }

    public final void open() {
        String path = DatabasePaths.getDatabaseDir(context) + "zdcalendar.db";
        File dbfile = new File(path);

        // Checked before getWritableDatabase, because that call creates the file and would make
        // the check true every time.
        boolean dbExisted = dbfile.exists();
        this.helper = new CalendarOpenHelper(context);
        this.database = helper.getWritableDatabase();

        // The schema work happens here rather than in the helper, whose onCreate and onUpgrade are
        // empty.
        if (dbExisted) {
            // 删除已经存在的表
            database.execSQL("drop table if exists almanac_data");
        } else {
            // 在第一次创建成功的时候
            database.execSQL("create table events( id integer primary key autoincrement, date text, time text,content text,flag integer,adition integer)");
        }
    }

    public final void close() {
        this.database.close();
        this.helper.close();
    }


    /**
     * 建立日程数据库连接
     *
     */
    private final class CalendarOpenHelper extends SQLiteOpenHelper {
        public CalendarOpenHelper(Context context) {
            // The version stays at 1, so onUpgrade is never called.
            super(context, "zdcalendar.db", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
