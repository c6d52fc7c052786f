/*
 * Gives subclasses a writable SQLiteDatabase over a prebuilt almanac file that ships as a raw
 * resource. open() first copies the resource into the app's database directory when no file of
 * that name is there yet, then opens that file through a helper that uses the same name. close()
 * releases both the database and the helper. Callers must call open() before any query through the
 * protected database field, and must call close() only after open() has succeeded.
 */
package com.torvonix.android.zdcalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvonix.android.zdcalendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AlmanacDatabase {
    private AlmanacOpenHelper helper;
    protected Context context;
    protected SQLiteDatabase database;

    /**
     * 构造函数
     *
     * @param context
     */
    public AlmanacDatabase(Context context) {
        this.context = context;
    }

    /**
     * 打开数据库，如果数据库不存在，则复制
     */
    public final void open() {
        // The file name must match the one given to AlmanacOpenHelper, because the existence check
        // and the copy both target this path and the helper opens the same file in the database
        // directory.
        String path = DatabasePaths.getDatabaseDir(context) + "almanac_v3.db";
        File dbfile = new File(path);

        //如果数据库不存在，进行复制
        if (!dbfile.exists()) {
            // Throws instead of going on, because opening through the helper without the copied
            // file would create an empty database with no tables, and later opens would then find
            // the file and skip the copy.
            if (!copyFromRawResource()) {
                throw new IllegalStateException("Unable to copy almanac_v3.db");
            }
        }

        // The schema comes only from the copied file, because the helper's onCreate adds no
        // tables.
        this.helper = new AlmanacOpenHelper(context);
        this.database = helper.getWritableDatabase();
    }

    /**
     * 关闭数据库连接
     */
    public final void close() {
        // Depends on open() having set both fields.
        this.database.close();
        this.helper.close();
    }

    /**
     * Streams the raw resource into the database directory in chunks and reports whether the whole
     * copy finished; on false the target file has been deleted.
     */
    private boolean copyFromRawResource() {
        boolean succeed = false;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            File databasedir = new File(DatabasePaths.getDatabaseDir(context));
            if (!databasedir.exists()) {
                databasedir.mkdir();
            }

            // Streams are closed on every path; any exception leaves succeed false.
            input = context.getResources().openRawResource(R.raw.almanac_v3);
            output = new FileOutputStream(DatabasePaths.getDatabaseDir(context) + "almanac_v3.db");

            byte[] buffer = new byte[8096];
            int count = 0;
            // Copies chunk by chunk until read reports the end of the stream with -1.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
                output.flush();
            }

            input.close();
            output.close();

            succeed = true;
        } catch (Exception e) {

        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
            // Deletes any partial file so that the next open() finds no file and copies again,
            // rather than opening a truncated database.
            if (!succeed) {
                new File(DatabasePaths.getDatabaseDir(context) + "almanac_v3.db").delete();
            }
        }

        return succeed;
    }

    /**
     * 建立Helper数据库连接帮助类
     *
     */
    private final class AlmanacOpenHelper extends SQLiteOpenHelper {
        public AlmanacOpenHelper(Context context) {
            // The version is fixed at 1 and onUpgrade is empty, so an existing file keeps its
            // contents; the copy runs only when the named file is missing.
            super(context, "almanac_v3.db", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
