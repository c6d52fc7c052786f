/*
 * Stores strike packages in the "strike_package" table and looks them up by type, by guid, or by
 * path plus type. The SQLite row id doubles as the package's update time. insertPackage copies the
 * new _id into it and readRow reads _id back into it. updateUser and the type-2 install check then
 * use it as the row key. toValues lowercases guids on the way in, and findUserByName lowercases
 * its argument to match; onCreate builds the table and seeds it with three packages.
 */
package com.torvonix.android.zdclock.database2;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.common.PackageUtils;
import com.torvonix.android.zdclock.database.UserDao;
import com.torvonix.android.zdclock.database.DbSchema;
import com.torvonix.android.zdclock.database.base.BaseDao;
import com.torvonix.android.zdclock.database.upgrade.CreateTableV29Migration;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.model.Strike;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StrikePackageDao extends BaseDao implements UserDao {
    public StrikePackageDao(Context context) {
        super("strike_package", context, DbSchema.getInstance());
        addUpgrader(CreateTableV29Migration.class);
    }

    /**
     * insert new strike package into data store.
     *
     * @return true if insert successfully, otherwise false.
     */
    private boolean insertPackage(final SQLiteDatabase db, final Strike pkg) {
        // Only a positive id from insertValuesInto counts as success, and it is stored as the
        // package's update time for later use as its _id key. A null package returns false without
        // touching the database.
        boolean result = false;
        if (null != pkg) {
            final long id = insertValuesInto(db, toValues(pkg));
            if (0 < id) {
                pkg.setUpdateTime(id);
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds a full row, with renamed fields: preview goes to detail_url, thumb URL to
     * icon_download_url, summary to icon, extra to preview_sound_path, source URL to
     * preview_sound_url and notes to zip_path. readRow applies the same mapping in reverse, so the
     * two must change together.
     */
    private static ContentValues toValues(Strike user) {
        final ContentValues values = new ContentValues();

        // attach values from metadata
        values.put("author", user.getAuthor());
        values.put("create_time", user.getCreateTime());
        values.put("detail_url", user.getPreview());
        values.put("download_url", user.getDownloadUrl());
        values.put("icon_download_url", user.getThumbUrl());
        values.put("icon", user.getSummary());
        values.put("is_installed", user.isBuiltin() ? 1 : 0);
        values.put("name", user.getName());
        values.put("path", user.getPath());
        values.put("preview_sound_path", user.getExtra());
        values.put("size", user.getSize());
        values.put("type", user.getType());
        values.put("api_ver", user.getApiVersion());
        values.put("preview_sound_url", user.getSourceUrl());
        values.put("pkg_ver", user.getPkgVersion());
        values.put("guid", user.getGuid());
        values.put("zip_path", user.getNotes());
        // The guid column is overwritten with the lowercased guid. The passed package's own guid
        // is lowercased as well, so callers see the stored form afterwards.
        if (null != user.getGuid()) {
            // always put the lower case guid into database.
            user.setGuid(user.getGuid().toLowerCase());
            values.put("guid", user.getGuid());
        }
        // Unlike the other columns, detail is written only when present, so an update with a null
        // detail keeps the stored one.
        if (null != user.getDetail()) {
            values.put("detail", user.getDetail());
        }

        return values;
    }

    @Override
    public final Strike getCurrentUser() {
        // Matches rows whose type is 0; which row comes back when several match is decided by
        // queryOne.
        final String selection = "type=?";
        final String[] selectionArgs = new String[]{toStringOrNull(0)};
        return (Strike) queryOne(ALL_COLUMNS, selection, selectionArgs);
    }

    @Override
    public final Strike findUserByName(String guid) {
        if (null == guid) {
            return null;
        }
        // Matches on the guid column. The argument is lowercased because toValues stores guids
        // lowercased, so "ABC" finds a row saved as "abc". A null guid returns null without a
        // query.
        final String selection = "guid=?";
        guid = guid.toLowerCase(); // convert to lower case.
        final String[] selectionArgs = new String[]{guid};
        return (Strike) queryOne(ALL_COLUMNS, selection, selectionArgs);
    }

    @Override
    public final Strike findUserByNameAndType(final String guid, final int type) {
        if (null == guid) {
            return null;
        }
        // The value is compared with the path column as given, without lowercasing, together with
        // the type. A null value returns null.
        final String selection = "path=? AND type=?";
        final String[] selectionArgs = new String[]{guid, toStringOrNull(type)};
        return (Strike) queryOne(ALL_COLUMNS, selection, selectionArgs);
    }

    @Override
    protected final Object readRow(Cursor c) {
        final Strike pkg = new Strike();

        // read values of metadata
        int index = c.getColumnIndex("author");
        // Each column is read only if the cursor has it, so partial projections yield packages
        // with the missing fields left unset.
        if (0 <= index) {
            pkg.setAuthor(c.getString(index));
        }
        index = c.getColumnIndex("create_time");
        if (0 <= index) {
            pkg.setCreateTime(c.getLong(index));
        }
        index = c.getColumnIndex("detail_url");
        if (0 <= index) {
            pkg.setPreview(c.getString(index));
        }
        index = c.getColumnIndex("download_url");
        if (0 <= index) {
            pkg.setDownloadUrl(c.getString(index));
        }
        index = c.getColumnIndex("icon_download_url");
        if (0 <= index) {
            pkg.setThumbUrl(c.getString(index));
        }
        index = c.getColumnIndex("icon");
        if (0 <= index) {
            pkg.setSummary(c.getString(index));
        }
        index = c.getColumnIndex("is_installed");
        if (0 <= index) {
            pkg.setBuiltin(1 == c.getInt(index));
        }
        index = c.getColumnIndex("name");
        if (0 <= index) {
            pkg.setName(c.getString(index));
        }
        index = c.getColumnIndex("path");
        if (0 <= index) {
            pkg.setPath(c.getString(index));
        }
        index = c.getColumnIndex("preview_sound_path");
        if (0 <= index) {
            pkg.setExtra(c.getString(index));
        }
        index = c.getColumnIndex("size");
        if (0 <= index) {
            pkg.setSize(c.getLong(index));
        }
        index = c.getColumnIndex("type");
        if (0 <= index) {
            pkg.setType(c.getInt(index));
        }
        index = c.getColumnIndex("api_ver");
        if (0 <= index) {
            pkg.setApiVersion(c.getInt(index));
        }
        index = c.getColumnIndex("pkg_ver");
        if (0 <= index) {
            pkg.setPkgVersion(c.getInt(index));
        }
        index = c.getColumnIndex("detail");
        if (0 <= index) {
            pkg.setDetail(c.getString(index));
        }
        // read values of internal fields
        index = c.getColumnIndex("_id");
        // _id is read into the update time, the value that updateUser and the install check below
        // use as the row key.
        if (0 <= index) {
            pkg.setUpdateTime(c.getLong(index));
        }
        index = c.getColumnIndex("preview_sound_url");
        if (0 <= index) {
            pkg.setSourceUrl(c.getString(index));
        }
        index = c.getColumnIndex("guid");
        if (0 <= index) {
            pkg.setGuid(c.getString(index));
        }
        index = c.getColumnIndex("zip_path");
        if (0 <= index) {
            pkg.setNotes(c.getString(index));
        }
        // for packages of type 2, keep the stored installed flag in sync
        // with whether the package path exists on disk.
        if (2 == pkg.getType()) {
            final String path = pkg.getPath();
            final boolean installed = null != path && !path.equals("") ? new File(path).exists() : false;
            if (installed != pkg.isBuiltin()) {
                final long id = pkg.getUpdateTime();
                final ContentValues values = new ContentValues();
                values.put("is_installed", installed ? "1" : "0");
                final String whereClause = "_id=?";
                final String[] whereArgs = new String[]{toStringOrNull(id)};
                getDatabase().update(getTableName(), values, whereClause, whereArgs);
                pkg.setBuiltin(installed);
            }
        }

        return pkg;
    }

    @Override
    public final boolean insertUser(final Strike user) {
        return insertPackage(getDatabase(), user);
    }

    @Override
    public final boolean updateUser(final Strike value) {
        boolean result = false;

        if (null != value) {
            final ContentValues values = toValues(value);

            // update with the specified identifier
            final String whereClause = "_id=?";
            // Rows are matched by the update time, which insertPackage or readRow set from _id.
            // Success means exactly one row changed, and a null package returns false.
            final String[] whereArgs = new String[]{toStringOrNull(value.getUpdateTime())};

            final int affected = getDatabase()
                    .update(getTableName(), values, whereClause, whereArgs);
            if (1 == affected) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // === create strike package table ===
        final Map<String, String> columns =
                new HashMap<String, String>();
        columns.put("_id", "INTEGER PRIMARY KEY");
        columns.put("author", "TEXT");
        columns.put("create_time", "LONG");
        columns.put("detail_url", "TEXT");
        columns.put("download_url", "TEXT");
        columns.put("icon_download_url", "TEXT");
        columns.put("icon", "TEXT");
        columns.put("is_installed", "INT");
        columns.put("name", "TEXT");
        columns.put("path", "TEXT");
        columns.put("preview_sound_path", "TEXT");
        columns.put("preview_sound_url", "TEXT");
        columns.put("size", "LONG");
        columns.put("type", "INT");
        columns.put("api_ver", "INT");
        columns.put("detail", "TEXT");
        columns.put("pkg_ver", "INT");
        columns.put("guid", "TEXT");
        columns.put("zip_path", "TEXT");
        // create table in the specified database using predefined columns.
        createTable(db, columns);

        // === insert default built-in packages to strike package table ===

        // insert default strike.
        insertPackage(db, Strike.createDefault(getContext()));

        // create standard package and insert it.
        Strike pkg = new Strike(
                getContext().getString(AppConstants.StringRes.STRIKE_STD_NAME),
                "com.torvonix.android.zdclockstrike.standard", "http://download.example/strike/" + "strike_std.apk");
        // The standard and sweet packages are marked installed when the package manager finds
        // package info for the name held in their path. The seeded flag therefore reflects the
        // device at table creation.
        PackageManager pm = getContext().getPackageManager();
        pkg.setBuiltin(null != PackageUtils.getPackageInfo(pm, pkg.getPath()));
        pkg.setAuthor(getContext().getString(
                AppConstants.StringRes.STRIKE_AUTHOR));
        insertPackage(db, pkg);

        // create sweet package and insert it.
        Strike sweetPkg = new Strike(
                getContext().getString(AppConstants.StringRes.STRIKE_SWEET_NAME),
                "com.torvonix.android.zdclockstrike.sweet", "http://download.example/strike/" + "strike_sweet.apk");
        sweetPkg.setAuthor(getContext().getString(
                AppConstants.StringRes.STRIKE_AUTHOR));
        sweetPkg.setBuiltin(null != PackageUtils.getPackageInfo(pm, sweetPkg.getPath()));
        insertPackage(db, sweetPkg);
    }
}
