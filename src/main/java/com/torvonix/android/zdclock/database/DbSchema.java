/*
 * Supplies DbHelper with the database file name and the ordered table classes to create and
 * upgrade. getInstance hands out one lazily built object, while the table list is rebuilt on each
 * call. Every registered class must be a DbHelper.TableLifecycle with a public constructor taking
 * a Context, because DbHelper builds each one by reflection; a class without it makes creation
 * fail.
 */
package com.torvonix.android.zdclock.database;

import com.torvonix.android.zdclock.database.base.DbHelper;
import com.torvonix.android.zdclock.database.base.SchemaProvider;
import com.torvonix.android.zdclock.database2.AdsDao;
import com.torvonix.android.zdclock.database2.AdvertDao;
import com.torvonix.android.zdclock.database2.CalendarDao;
import com.torvonix.android.zdclock.database2.CompensatoryDao;
import com.torvonix.android.zdclock.database2.EventExtrasDao;
import com.torvonix.android.zdclock.database2.ExtraInfoDao;
import com.torvonix.android.zdclock.database2.HistoryClockTable;
import com.torvonix.android.zdclock.database2.LiveCollectionInfoTable;
import com.torvonix.android.zdclock.database2.LiveContentTable;
import com.torvonix.android.zdclock.database2.MediaSettingsTable;
import com.torvonix.android.zdclock.database2.PersonAdvertTable;
import com.torvonix.android.zdclock.database2.RecommendDao;
import com.torvonix.android.zdclock.database2.StrikePackageDao;
import com.torvonix.android.zdclock.database2.TextCacheDao;
import com.torvonix.android.zdclock.database2.UserFavSettingsDao;
import com.torvonix.android.zdclock.database.impl.UserSetTable;
import com.torvonix.android.zdclock.database2.UsrDataTable;

import java.util.ArrayList;
import java.util.List;

public final class DbSchema implements SchemaProvider {
    private static DbSchema instance;

    /**
     * Not synchronized, so two threads racing on the first call may each build an instance; the
     * class has no other fields, so both return the same name and list.
     */
    public static DbSchema getInstance() {
        if (instance == null)
            instance = new DbSchema();
        return instance;
    }

    /**
     * 数据库名称
     */
    @Override
    public String getDbName() {
        // SQLiteOpenHelper opens the file by this name; a different name means a new, empty file,
        // so onCreate runs for every table.
        return "zdclock.db";
    }

    /**
     * 数据库表生命周期管理
     * 添加表需要在此注册
     */
    @Override
    public List<Class<? extends DbHelper.TableLifecycle>> getTableClasses() {
        // DbHelper creates and upgrades tables in this list order. A class left out never gets
        // onCreate or onUpgrade called, so its table is neither created nor patched.
        List<Class<? extends DbHelper.TableLifecycle>> clazzes = new ArrayList<Class<? extends DbHelper.TableLifecycle>>();
        // Fully qualified because the impl class shares its simple name with the ClockDao
        // interface in this package.
        clazzes.add(com.torvonix.android.zdclock.database.impl.ClockDao.class);
        clazzes.add(HistoryClockTable.class);
        clazzes.add(ExtraInfoDao.class);
        // Some registered tables, such as this one, have no getter in DaoFactory; registration
        // here only governs creation and upgrade.
        clazzes.add(TextCacheDao.class);
        clazzes.add(UsrDataTable.class);
        clazzes.add(MediaSettingsTable.class);
        clazzes.add(UserFavSettingsDao.class);
        clazzes.add(StrikePackageDao.class);
        clazzes.add(UserSetTable.class);
        clazzes.add(LiveContentTable.class);
        clazzes.add(RecommendDao.class);
        clazzes.add(CompensatoryDao.class);
        clazzes.add(LiveCollectionInfoTable.class);
        clazzes.add(CalendarDao.class);
        clazzes.add(EventExtrasDao.class);
        clazzes.add(AdsDao.class);
        clazzes.add(AdvertDao.class);
        clazzes.add(PersonAdvertTable.class);

        // A new list on every call, so a caller may change it without affecting later calls.
        return clazzes;
    }

}
