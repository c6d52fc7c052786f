/*
 * Runs one-time upgrade work when the system reports that this package has been replaced. It
 * compares the installed version code with the one stored in the update_info preferences. On a
 * newer build, it removes other almanac databases, refreshes the status notification, reapplies
 * sync settings, starts an UpgradeTask with the backup URL, resets the startup page, and copies an
 * old Weibo token into the share configuration. Separately, it flags and clears legacy data when
 * crossing version 20, then records the current version and marks the app as upgraded.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.StatusNotifManager;
import com.torvonix.android.zdcalendar.config.AppPreferences;
import com.torvonix.android.zdcalendar.config.VersionUtil;
import com.torvonix.android.zdcalendar.database.DatabasePaths;
import com.torvonix.android.zdcalendar.data.LegacyDataStore;
import com.torvonix.android.zdclock.logic.impl.SyncManager;

import java.io.File;

public class PackageInstallReceiver extends BroadcastReceiver {
    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored; every step below runs only for ACTION_PACKAGE_REPLACED.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // 取消下载通知
            NotificationManager notifimgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The layout id of the download notification doubles as its notification id.
            notifimgr.cancel(R.layout.download_notification);

            SharedPreferences settings = context.getSharedPreferences(
                    "update_info",
                    Context.MODE_PRIVATE);

            // A missing value yields Integer.MIN_VALUE, so a run with no stored record passes both
            // the newer-version check and the version-80 check.
            int oldVersionCode = settings.getInt(
                    "CurrentVersionCode", Integer.MIN_VALUE);

            int nVersion = AppInfo.getVersionCode(context);

            if (nVersion > oldVersionCode) {
                File dir = new File(DatabasePaths.getDatabaseDir(context));

                if (dir.isDirectory()) {
                    String[] list = dir.list();

                    for (String fileName : list) {
                        // Every file whose name starts with almanac is removed except
                        // almanac_v3.db, for example almanac_v2.db. A failed delete is only
                        // logged, and the loop continues.
                        if (fileName.startsWith("almanac") && !fileName.equals("almanac_v3.db")) {
                            File db = new File(dir, fileName);
                            if (!db.delete()) {
                                Log.e("AlmanacDB",
                                        "Failed on clearing database " + db.getAbsolutePath());
                            }
                        }
                    }
                }

                StatusNotifManager.getInstance().refreshNotification(context);

                long syncSettingsId = AppPreferences.getSyncSettingsId(context);
                // -1 means no sync settings are stored, so nothing is reapplied.
                if (syncSettingsId != -1) {
                    SyncManager.getInstance(context).applySyncSettings(syncSettingsId);
                }

                String backupUrl = AppPreferences.getBackupUrl(context);
                if (!TextUtils.isEmpty(backupUrl)) {
                    // The task runs only when a backup URL exists and no sync account name is set;
                    // the backup state is reset first.
                    if (TextUtils.isEmpty(AppPreferences.getSyncAccount(context).getName())) {
                        AppPreferences.resetBackupState(context);
                        UpgradeTask task = new UpgradeTask(this, context);
                        // executeOnExecutor exists from API 11, where plain execute runs tasks one
                        // at a time; the thread pool lets this task run alongside others.
                        if (VersionUtil.sdkVersion >= 11) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, backupUrl);
                        } else {
                            task.execute(backupUrl);
                        }
                    }
                }

                AppPreferences.resetStartupPage(context);

                // 将旧版微博授权信息转存到分享账号
                if (oldVersionCode < 80) {
                    Oauth2AccessToken oauth = new Oauth2AccessToken();
                    SharedPreferences sp = context.getSharedPreferences(
                            "com_weibo_sdk_android", Context.MODE_MULTI_PROCESS);
                    oauth.setToken(sp.getString("token", ""));
                    oauth.setExpiresTime(sp.getLong("expiresTime", 0));

                    // Only a non-empty token that has not yet expired is copied; otherwise the
                    // share account is left untouched.
                    if (!TextUtils.isEmpty(oauth.getToken())
                            && oauth.getExpiresTime() > System.currentTimeMillis()) {
                        ShareConfig sinaWeibo = ShareManager.getProvider(context, "SinaWeibo").getConfig();
                        sinaWeibo.setToken(oauth.getToken());
                        // The stored expiry is in milliseconds and setExpiresTime takes seconds, so
                        // 1 500 000 000 000 becomes 1 500 000 000.
                        sinaWeibo.setExpiresTime(oauth.getExpiresTime() / 1000);
                    }
                }
            }

            // 从版本号低于 20 的版本升级时处理旧数据
            int oldVc = AppPreferences.getLastVersionCode(context);
            int vc = AppInfo.getVersionCode(context);
            // This check uses the last version code from AppPreferences, not update_info, and runs
            // on every replacement, not only on a newer build. For example, an upgrade from 15 to
            // 22 triggers it, while one from 22 to 23 does not.
            if (oldVc < 20 && vc >= 20) {
                // The flag records whether legacy rows existed before they are cleared.
                if (LegacyDataStore.count(context) > 0) {
                    AppPreferences.setHasLegacyData(context, true);

                    LegacyDataStore.clear(context);
                } else {
                    AppPreferences.setHasLegacyData(context, false);
                }
            }

            // Recording the version makes the version-20 step run once. commit writes
            // synchronously, so the flag is stored before onReceive returns.
            AppPreferences.setLastVersionCode(context, AppInfo.getVersionCode(context));
            AppPreferences.getPreferences(context).edit().putBoolean("IsUpgraded", true)
                    .commit();
        }
    }

}
