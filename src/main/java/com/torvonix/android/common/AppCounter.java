package com.torvonix.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.torvonix.android.common.utils.StorageUtils;

/**
 * Counts and measures sent with reports: screen size, free storage, a running request count.
 */
public final class AppCounter {

    private AppCounter() {
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /** {short side, long side} of the screen in pixels, whatever the orientation. */
    public static int[] getResolution(Context context) {
        int[] size = getScreenSize(context);
        return new int[] { Math.min(size[0], size[1]), Math.max(size[0], size[1]) };
    }

    /** Free space on the external storage in MB, 0 when it is not mounted. */
    public static float getSdFreeSpaceMb() {
        if (!StorageUtils.isExternalStorageAvailable()) {
            return 0f;
        }
        return StorageUtils.getAvailableBytes(Environment.getExternalStorageDirectory().getPath()) / (1024f * 1024f);
    }

    /** Numbers the reports: 1 for the first call ever, then 2, 3, ... (kept in preferences). */
    public static synchronized int getCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_counter", Context.MODE_PRIVATE);
        int count = prefs.getInt("count", 0) + 1;
        prefs.edit().putInt("count", count).commit();
        return count;
    }
}
