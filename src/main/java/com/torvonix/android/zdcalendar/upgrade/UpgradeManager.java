package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage app upgrade and run necessary jobs when the app is upgraded.
 *
 * Note: This class assume the upgrade could always success, however,
 * it is possible that some job may fail and won't be that consistent,
 * the recommended way to handle this is to decide whether an upgrade
 * job should run according to the data existence or some other flags.
 */
public final class UpgradeManager {

    private List<Patcher> patchers = new ArrayList<Patcher>();
    private Patcher.PatchCallback callback = new UpgradeCallback(this);

    private UpgradeManager() {
        patchers.add(new EventTransferPatcher());
    }

    /**
     * Runs only when the stored version differs from the installed one; the new version is written
     * only after runPatchers returns.
     */
    public static void checkUpgrade(Context context) {
        SharedPreferences prefs = GlobalPrefs.getGlobalPrefs(context);
        int oldVersion = prefs.getInt("CurrentVersion", -1);
        boolean upgraded = prefs.getBoolean("IsUpgraded", false);
        // IsUpgraded without a stored version counts as version 0, an upgrade rather than a fresh
        // install (-1).
        if (oldVersion == -1 && upgraded) {
            oldVersion = 0;
        }

        Log.i("UpgradeManager", "Upgrade: oldversion=" + oldVersion);
        int currentVersion = AppInfo.getVersionCode(context);
        if (oldVersion != currentVersion) {
            final UpgradeManager manager = new UpgradeManager();
            manager.runPatchers(context, oldVersion, currentVersion);

            // PreviousVersion is -1 after a fresh install.
            Log.i("UpgradeManager", "Upgrade success!");
            // The CurrentVersion is the previous version in this time.
            prefs.edit()
                .putInt("PreviousVersion", oldVersion)
                .putInt("CurrentVersion", currentVersion)
                .commit();
        }
    }

    /**
     * Patchers run in list order, and the first one whose shouldApply is false ends the loop, so
     * the ones after it never run.
     */
    private void runPatchers(Context context, int oldVersion, int currentVersion) {
        for (Patcher patcher : patchers) {
            if (patcher.shouldApply(context, oldVersion, currentVersion)) {
                // The callback is set before apply, so the patcher already holds it while it runs.
                patcher.setCallback(callback);
                patcher.apply(context);
            } else {
                break;
            }
        }
    }
}
