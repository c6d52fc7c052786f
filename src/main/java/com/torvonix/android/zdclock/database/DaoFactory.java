/*
 * Maps each DAO interface to the class that implements it and builds one from a Context. The
 * implementing class names often differ from the interface names, so this class is where the
 * pairing is decided. Each getter constructs a new object on every call and caches nothing, so two
 * calls never return the same instance. The synchronized modifier serializes the getters against
 * each other.
 */
package com.torvonix.android.zdclock.database;

import android.content.Context;
import android.os.Build;

import com.torvonix.android.zdclock.database2.AdsDao;
import com.torvonix.android.zdclock.database2.AdvertDao;
import com.torvonix.android.zdclock.database2.ExtraInfoDao;
import com.torvonix.android.zdclock.database2.HistoryClockTable;
import com.torvonix.android.zdclock.database2.LiveCollectionInfoTable;
import com.torvonix.android.zdclock.database2.LiveContentTable;
import com.torvonix.android.zdclock.database2.MediaSettingsTable;
import com.torvonix.android.zdclock.database2.PersonAdvertTable;
import com.torvonix.android.zdclock.database2.RecommendDao;
import com.torvonix.android.zdclock.database2.StrikePackageDao;
import com.torvonix.android.zdclock.database2.TypeInfoCache;
import com.torvonix.android.zdclock.database2.UserFavSettingsDao;
import com.torvonix.android.zdclock.database2.UsrDataTable;

public final class DaoFactory {
    /**
     * Parsed once when the class loads; Build.VERSION.SDK is a string, so a non-numeric value
     * would fail class initialization.
     */
    private static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

    /**
     * Written fully qualified because the implementing class in the impl package has the same
     * simple name as the ClockDao interface in this package.
     */
    public static synchronized ClockDao getClockDao(final Context context) {
        return new com.torvonix.android.zdclock.database.impl.ClockDao(context);
    }

    public static synchronized ReminderDao getReminderDao(Context context) {
        return new ExtraInfoDao(context);
    }

    public static synchronized NoteDao getNoteDao(final Context context) {
        return new HistoryClockTable(context);
    }

    public static synchronized ThemeDao getThemeDao(final Context context) {
        return new UsrDataTable(context);
    }

    public static synchronized SettingDao getSettingDao(final Context context) {
        return new MediaSettingsTable(context);
    }

    public static synchronized ConfigDao getConfigDao(final Context context) {
        return new UserFavSettingsDao(context);
    }

    /**
     * Returns ProfileProvider rather than a GenericDao subtype, so callers only get getProfile.
     */
    public static synchronized ProfileProvider getProfileDao(final Context context) {
        return new TypeInfoCache(context);
    }

    public static synchronized UserDao getUserDao(Context context) {
        return new StrikePackageDao(context);
    }

    public static synchronized HistoryDao getHistoryDao(final Context context) {
        return new LiveContentTable(context);
    }

    public static synchronized ScheduleDao getScheduleDao(final Context context) {
        return new RecommendDao(context);
    }

    public static synchronized CategoryDao getCategoryDao(final Context context) {
        return new LiveCollectionInfoTable(context);
    }

    /**
     * LogStore does not extend GenericDao, so callers of this getter get only saveLogs and
     * findLogs.
     */
    public static synchronized LogStore getLogDao(final Context context) {
        return new AdsDao(context);
    }

    public static synchronized RecordDao getRecordDao(Context context) {
        return new AdvertDao(context);
    }

    public static synchronized HolidayDao getHolidayDao(Context context) {
        return new PersonAdvertTable(context);
    }
}
