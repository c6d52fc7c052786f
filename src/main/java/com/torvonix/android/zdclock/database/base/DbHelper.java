package com.torvonix.android.zdclock.database.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;

/**
 * One helper and one writable handle serve the whole process. The handle is kept open and reused.
 */
public final class DbHelper extends SQLiteOpenHelper {
	private Context context;
	private static volatile SQLiteDatabase database;
	private static volatile DbHelper instance;

	private static SchemaProvider schemaProvider;

    private DbHelper(Context context, String dbName) {
        // 48 is the schema version. Raising it makes the next open call onUpgrade with the stored
        // old version, which each table's patchers compare against.
        super(context, dbName, null, 48);
        this.context = context;
        
    }

    /**
     * Only the first caller's context and provider are used. Once the handle exists, later
     * arguments are ignored.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context, SchemaProvider schemaProvider) {
		if (database == null) {
            DbHelper.schemaProvider = schemaProvider;
			if (instance == null) {
				instance = new DbHelper(context, schemaProvider.getDbName());
			}
			database = instance.getWritableDatabase();
        }
		return database;
	}
	
    @Override
    public final void onCreate(SQLiteDatabase db) {
    	// Each table gets a fresh instance. A table whose constructor or onCreate throws is
    	// logged and the error is rethrown, so the transaction rolls back and no version is
    	// recorded; creation is retried on the next open.
    	for (Class<? extends TableLifecycle> clazz : schemaProvider.getTableClasses()) {
            try {
                Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class});
                TableLifecycle table = (TableLifecycle) constructor.newInstance(new Object[]{context});
                table.onCreate(db);
            } catch (Exception e) {
                Log.e("SQLiteManager.onCreate", "create table "+ " " + clazz.getName(), e);
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Failures are logged per table and the new version is still stored. A patcher that failed
    	// will not run again.
    	for (Class<? extends TableLifecycle> clazz : schemaProvider.getTableClasses()) {
            try {
                Log.i("ZDClock", "now onUpgrade Sqlite!");
                final Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class});
                TableLifecycle table = (TableLifecycle) constructor.newInstance(new Object[]{context});
                table.onUpgrade(db, oldVersion);
            } catch (Exception e) {
                Log.e("SQLiteManager.onUpdate", "update table " + clazz.getName(), e);
            }
        }
    }
    
    /**
     * Implementations need a public constructor taking a Context, which DbHelper calls by
     * reflection.
     */
    public interface TableLifecycle {
        public void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion);
    }
}
