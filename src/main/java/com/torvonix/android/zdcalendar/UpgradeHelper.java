/*
 * Runs one-time migration steps when the installed version code is higher than the stored
 * preference version, then stores the new version so the steps do not repeat. Most steps are gated
 * by the old version, with thresholds of 20, 80, 100, 120, 140 and 160. An install that jumps
 * several versions therefore runs every gated step it skipped. The steps touch a notification, old
 * database files, a morning alarm, the saved location, share tokens, the account name, cached
 * event counts, the selected calendars and event data.
 */
package com.torvonix.android.zdcalendar;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.database.DatabaseHandler;
import com.torvonix.android.zdcalendar.database.DatabasePaths;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventDao;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UpgradeHelper {

    /**
     * Both versions are read on each call. When the current version code does not exceed the
     * stored one nothing runs, so calls made after a completed upgrade do nothing.
     */
    public static void upgrade(Context context) {

        // 判断是否从老版本升级
        int oldPrefVsesion = GlobalPrefs.getCurrentPrefVersion(context);
        int currentVersionCode = AppInfo.getVersionCode(context);

        if (currentVersionCode > oldPrefVsesion) {

            // 1,取消通知
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id used here is the download layout's resource id, so this cancels
            // the notification posted under that id.
            nm.cancel(R.layout.download_notification);

            // 1,删除旧版本的黄历数据库文件
            File dir = new File(DatabasePaths.getDatabaseDir(context));
            if (dir.isDirectory()) {
                // Deletes every file whose name starts with "almanac" except "almanac_v3.db", so
                // "almanac_v2.db" is removed while "almanac_v3.db" is kept. A failed delete is
                // only logged, and the upgrade goes on.
                for (String f : dir.list()) {
                    if (!(f.startsWith("almanac") && !f.equals("almanac_v3.db")))
                        continue;
                    File oldFile = new File(dir, f);
                    if (!oldFile.delete()) {
                        Log.e("AlmanacDB", "Failed on clearing database " + oldFile.getAbsolutePath());
                    }
                }
            }

            // 2,移除闹钟
            long alarmId = GlobalPrefs.getMorningClock(context);
            // A value of -1 means no morning alarm was stored. Otherwise the alarm with that id,
            // narrowed to int, is deleted and the stored id is reset.
            if (alarmId != -1L) {
                LogicFactory.getAlarmLogicWithMode(context).deleteClocks((int) alarmId);
                GlobalPrefs.resetMorningClock(context);
            }

            // 3,从旧版本升级过来的地址信息，清空后重新获取.
            String currentLocationCity = GlobalPrefs.getCurrentLocationCity(context);
            // Only a city without a cached key is cleared. The old city name is handed to
            // CityNameLookupTask to fetch it again.
            if (!TextUtils.isEmpty(currentLocationCity)) {
                final String cachaedCityKey = GlobalPrefs.getYahooCity(context).getKey();
                if (TextUtils.isEmpty(cachaedCityKey)) {
                    GlobalPrefs.clearCurrentLocation(context);
                    final CityNameLookupTask task = new CityNameLookupTask(context);
                    // executeOnExecutor exists only from Honeycomb on, and there the task runs on
                    // the thread pool rather than on the serial default executor. Older systems
                    // use plain execute.
                    if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(CityNameLookupTask.THREAD_POOL_EXECUTOR, currentLocationCity);
                    } else {
                        task.execute(currentLocationCity);
                    }
                }
            }

            GlobalPrefs.setUpdateFromOlderVersion(context);

            // 4，旧版本需要迁移微博分享的令牌
            if (oldPrefVsesion < 80) {
                com.weibo.sdk.android.Oauth2AccessToken weiboAccessToken = new com.weibo.sdk.android.Oauth2AccessToken();
                SharedPreferences defaultSharedPref = context.getSharedPreferences("com_weibo_sdk_android",
                        Context.MODE_APPEND);
                String token = defaultSharedPref.getString("token", "");
                weiboAccessToken.setToken(token);
                long expiresTime = defaultSharedPref.getLong("expiresTime", 0L);
                weiboAccessToken.setExpiresTime(expiresTime);

                if (!TextUtils.isEmpty(weiboAccessToken.getToken())) {
                    if (weiboAccessToken.getExpiresTime() > System.currentTimeMillis()) {
                        String serviceName = "SinaWeibo";
                        ShareConfig shareConfig = ShareManager.getProvider(context, serviceName).getConfig();
                        shareConfig.setToken(weiboAccessToken.getToken());
                        shareConfig.setExpiresTime(weiboAccessToken.getExpiresTime() / 1000);
                    }
                }
            }

            // 5,facebook分享的升级, 清除旧账号.
            if (oldPrefVsesion < 100) {
                String serviceName = "Facebook";
                FacebookProvider fbProvider = (FacebookProvider) ShareManager.getProvider(context, serviceName);
                if (fbProvider.isAuthorized() && NetworkUtils.isNetworkAvailable(context)) {
                    fbProvider.logout((ShareListener) null);
                }
            }

            // 6,迁移ZD账号
            if (oldPrefVsesion < 120) {
                final AppPreferences prefs = AppPreferences.getInstance(context);
                final String name = prefs.getUserPhone();
                final String zdAccount = GlobalPrefs.getLastZDAccount(context);
                // The phone number becomes the last ZD account only when it is non-empty and no
                // account is recorded yet, so an existing account is never overwritten.
                if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(zdAccount)) {
                    GlobalPrefs.setLastZDAccount(context, name);
                }
            }

            // 7,迁移推荐卡片的缓存数据
            if (oldPrefVsesion < 100 && LogicFactory.getAccountService(context).isSyncing()) {
                AppPreferences appPrefs = AppPreferences.getInstance(context);
                int clockCount = appPrefs.getLastSyncAllClockCount();
                if (clockCount != 0) {
                    Map<String, Integer> serverEventsDistribution = GlobalPrefs.getServerEventsDistribution(context);
                    if (serverEventsDistribution.isEmpty()) {
                        serverEventsDistribution.put("000000000000000000000000000000c00", clockCount);
                        GlobalPrefs.setServerEventsDistribution(context, serverEventsDistribution);
                    }
                }
            }

            // 6,对已选择的日历进行过滤
            filterSelectedCalendars(context, oldPrefVsesion);

            // 7,执行事件变更任务
            if (oldPrefVsesion < 160) {
                // EventChangedTask runs asynchronously, so the upgrade can save the new version
                // before the task completes.
                EventDao eventDao = DataProviders.getEventDao(context);
                EventChangedTask task = new EventChangedTask(eventDao, context);
                task.execute();
            }

            // 防止节日功能的提醒项被删除
            int prefVersion = GlobalPrefs.getCurrentPrefVersion(context);
            int currentVersion = AppInfo.getVersionCode(context);
            // Applies only to upgrades that cross version 20. If flagged events exist, festival
            // notification is turned on and those events are deleted. Otherwise, festival
            // notification is turned off.
            if (prefVersion < 20 && currentVersion >= 20) {
                int festivalReminderCount = DatabaseHandler.countFlaggedEvents(context);
                if (festivalReminderCount > 0) {
                    GlobalPrefs.setFestivalNotify(context, true);
                    DatabaseHandler.deleteFlaggedEvents(context);
                } else {
                    GlobalPrefs.setFestivalNotify(context, false);
                }
            }

            // 升级完成后，保存版本号
            GlobalPrefs.setCurrentPrefVersion(context, currentVersion);
            // The version is saved after every step, so an exception in an earlier step leaves the
            // old version stored and the whole upgrade runs again on the next call.
            final SharedPreferences globalPrefs = GlobalPrefs.getGlobalPrefs(context);

            final SharedPreferences.Editor editor = globalPrefs.edit();
            editor.putBoolean("IsUpgraded", true);
            // "UpdateFromVersion" is written only when the old stored version is above 0, while
            // "IsUpgraded" is written on every upgrade.
            if (oldPrefVsesion > 0) {
                editor.putInt("UpdateFromVersion", oldPrefVsesion);
            }
            // commit writes synchronously, so both keys are on disk before the sync time is reset.
            editor.commit();

            // 重置同步时间
            AppPreferences appPrefs = AppPreferences.getInstance(context);
            // The last server sync time is reset to 0 on every upgrade, whatever the old version.
            appPrefs.setLastSyncServerTime(0L);
        }

    }

    /**
     * Applies only below version 140. It keeps each selected calendar id that is still among the
     * calendars from loadAboveStatus and saves the result. For example, selected {"3","7"} with
     * loaded ids 3 and 5 saves {"3"}, and no loaded calendars saves an empty array. A null or
     * empty stored array returns without saving anything.
     */
    private static void filterSelectedCalendars(Context context, int oldPrefVsesion) {
        if (oldPrefVsesion < 140) {
            String[] selectedCalendarArray = GlobalPrefs.getStringArrayPref(context,
                    "SelectedCalendars");
            if (selectedCalendarArray == null || selectedCalendarArray.length <= 0) {
                return;
            }

            List<MCalendar> calendarList = CalendarLoader.create(context).loadAboveStatus();
            if (calendarList.isEmpty()) {
                // 既然没有日历，那么清空已选择的日历
                selectedCalendarArray = new String[0];
            } else {
                List<String> newCalendarList = new ArrayList<String>();
                for (String calendarStr : selectedCalendarArray) {
                    // Long.valueOf throws NumberFormatException on a non-numeric entry. That
                    // exception ends upgrade before the new version is stored.
                    long calendarId = Long.valueOf(calendarStr);
                    if (containsCalendar(calendarList, calendarId)) {
                        newCalendarList.add(calendarStr);
                    }
                }

                int len = newCalendarList.size();
                selectedCalendarArray = new String[len];
                for (int i = 0; i < len; i++) {
                    selectedCalendarArray[i] = newCalendarList.get(i);
                }
            }

            CalendarHelper.saveSelectedCalendars(context, selectedCalendarArray);
        }
    }

    /**
     * A linear scan by id that returns true on the first match and false for an empty list.
     */
    private static boolean containsCalendar(List<MCalendar> calendarList, long calendarId) {
        for (MCalendar calendar : calendarList) {
            if (calendar.id == calendarId) {
                return true;
            }
        }
        return false;
    }
}
