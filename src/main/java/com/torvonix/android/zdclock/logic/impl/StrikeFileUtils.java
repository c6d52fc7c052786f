/*
 * Provides two static checks. isPackageInstalled asks the PackageManager for the named application
 * and reports false on null or NameNotFoundException. findStrikeDir returns the path of the first
 * entry under a directory whose name TimeDirValidator accepts.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public final class StrikeFileUtils {
    public static boolean isPackageInstalled(Context context, String basePath) {
        if (basePath != null) {
            try {
                context.getPackageManager().getApplicationInfo(basePath, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when the path is null, missing, not listable, or has no matching entry. Entries
     * are taken in File.list order, which is not sorted, so with several matches which one wins is
     * not fixed.
     */
    public static String findStrikeDir(String strikePath) {
        if (strikePath != null) {
            File strike = new File(strikePath);
            if (strike.exists()) {
                String[] items = strike.list();
                if (items != null) {
                    for (String item : items) {
                        if (TimeDirValidator.isValidTimeDir(item)) {
                            return strike.getPath() + File.separator + item;
                        }
                    }
                }
            }
        }
        return null;
    }
}
