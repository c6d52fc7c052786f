/*
 * Stores user-data strings in the usr_data table, where each row holds a value, a numeric type and
 * a category, and maps those rows to Download objects. Seed rows come from string-array resources
 * chosen by type: insertDefaults inserts one type's main list as category 0 and, for a few types,
 * an extra list as category 1, while createDefaults empties the table and seeds every type in a
 * fixed order. onCreate builds the schema and seeds it, and the patchers registered in the
 * constructor reuse these methods to create, extend and reseed the table on upgrade.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.ThemeDao;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.CreateUsrDataTableV5Migration;
import com.torvonix.android.zdclock.database.upgrade.UsrDataCategoryMigration;
import com.torvonix.android.zdclock.database.upgrade.UsrDataSeedV14Migration;
import com.torvonix.android.zdclock.database.upgrade.UsrDataSeedV26Migration;
import com.torvonix.android.zdclock.database.upgrade.UsrDataSeedV28Migration;
import com.torvonix.android.zdclock.database.upgrade.UsrDataSeedV29Migration;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.model.Download;

import java.util.HashMap;
import java.util.Map;

public class UsrDataTable extends BaseDao implements ThemeDao {

    public UsrDataTable(Context context) {
        super("usr_data", context, DbSchema.getInstance());
        // The patchers report versions 5, 11, 14, 25, 32 and 35, in the order they are added here.
        // Each one either casts the DAO back to this class or calls its onCreate.
        addUpgrader(CreateUsrDataTableV5Migration.class)
            .addUpgrader(UsrDataCategoryMigration.class)
            .addUpgrader(UsrDataSeedV14Migration.class)
            .addUpgrader(UsrDataSeedV26Migration.class)
            .addUpgrader(UsrDataSeedV29Migration.class)
            .addUpgrader(UsrDataSeedV28Migration.class);
    }


    @Override
    protected final Object readRow(Cursor cursor) {

        final Download download = new Download();

        // All four columns must be in the cursor, because getColumnIndex gives -1 for a missing
        // column and that index is passed to the getter unchecked. _id goes to timestamp, value to
        // name, type to count and category to priority.
        download.setTimestamp(cursor.getLong(cursor.getColumnIndex("_id")));
        download.setName(cursor.getString(cursor.getColumnIndex("value")));
        download.setCount(cursor.getInt(cursor.getColumnIndex("type")));
        download.setPriority(cursor.getInt(cursor.getColumnIndex("category")));

        return download;
    }

    /**
     * Resources.getStringArray throws NotFoundException for an id that has no array resource.
     */
    private String[] getResourceStrings(int strId) {
        return getContext().getResources().getStringArray(strId);
    }

    /**
     * Empties the table before seeding, so calling it twice leaves one set of seeds, and any rows
     * users added are removed. Rows are inserted type by type in the array's order, so new _id
     * values rise from type 2's rows to type 29's. All 24 listed types have a case in
     * insertDefaults.
     */
    public final void createDefaults(SQLiteDatabase db) {
        deleteAll(db);
        int[] types = { 2, 6, 1, 0, 7, 23, 19, 20, 21, 11, 5, 14, 4, 17, 10, 9, 16,
                8, 13, 3, 26, 27, 28, 29 };

        for (int i = 0; i < types.length; i++) {
            insertDefaults(db, types[i]);
        }
    }

    /**
     * Works in two passes. The first switch picks the type's main array and inserts each string as
     * category 0. The second adds an extra array as category 1, only for types 1, 6 and 14. A type
     * with no case, such as 12, 15 or 22, inserts nothing and raises no error. Example: type 14
     * inserts every usr_data_type_14 string as category 0, then every usr_data_type_14_extra
     * string as category 1.
     */
    public final void insertDefaults(SQLiteDatabase db, int type) {
        String[] values = null;

        switch (type) {
            case 0: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_0);
                break;
            }
            case 1: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_1);
                break;
            }
            case 2: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_2);
                break;
            }
            case 3: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_3);
                break;
            }
            case 4: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_4);
                break;
            }
            case 5: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_5);
                break;
            }
            case 6: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_6);
                break;
            }
            case 7: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_7);
                break;
            }
            case 8: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_8);
                break;
            }
            case 9: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_9);
                break;
            }
            case 10: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_10);
                break;
            }
            case 11: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_11);
                break;
            }
            case 13: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_13);
                break;
            }
            case 14: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_14);
                break;
            }
            case 16: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_16);
                break;
            }
            case 17: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_17);
                break;
            }
            case 19: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_19);
                break;
            }
            case 20: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_20);
                break;
            }
            case 21: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_21);
                break;
            }
            case 23: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_23);
                break;
            }
            case 26: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_26);
                break;
            }
            case 27: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_27);
                break;
            }
            case 28: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_28);
                break;
            }
            case 29: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_29);
                break;
            }

            default:
                break;
        }

        if (values != null) {
            for (String value : values) {
                insertValue(db, value, type, 0);
            }
        }

        // Reset so that a type without an extra list does not insert its main list a second time
        // as category 1.
        values = null;
        switch (type) {
            case 1: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_1_extra);
                break;
            }
            case 6: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_6_extra);
                break;
            }
            case 14: {
                values = getResourceStrings(AppConstants.ArrayRes.usr_data_type_14_extra);
                break;
            }
            default:
                break;
        }

        if (values != null) {
            for (String value : values) {
                insertValue(db, value, type, 1);
            }
        }
    }

    /**
     * Each call adds a new row, and nothing checks for an existing equal value, so seeding more
     * than once duplicates rows. The row id that insert returns is not used.
     */
    public final void insertValue(SQLiteDatabase db, String value, int type, int category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("value", value);
        contentValues.put("type", type);
        contentValues.put("category", category);
        db.insert(getTableName(), null, contentValues);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        final Map<String, String> fields = new HashMap<String, String>();
        fields.put("_id", "INTEGER PRIMARY KEY");
        fields.put("value", "TEXT");
        fields.put("type", "INT");
        fields.put("category", "TEXT");
        createTable(db, fields);
        // Seeding follows table creation in the same call, so a fresh database and the version 5
        // patch both start with the full default set. The deleteAll inside createDefaults finds no
        // rows at this point.
        createDefaults(db);
    }
}
