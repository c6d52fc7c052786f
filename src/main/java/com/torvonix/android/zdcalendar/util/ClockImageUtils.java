/*
 * Resolves a clock image URL to an existing local file, and sets a clock's background picture on a
 * Fresco view. findLocalImagePath tries the cache locations in a fixed order and returns the first
 * file that exists. setClockBackground picks a drawable resource through ClockBackgroundUtils.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;
import com.torvonix.android.zdclock.model.Clock;

import java.io.File;

public final class ClockImageUtils {

    public static String findLocalImagePath(String imageUrl) {
        Context context = ZDCalendarApplication.getInstance();
        CacheManager cacheManager = CacheManager.getManager(context);
        String result = null;

        // Only this first path is checked for being empty; an empty path ends the search with
        // null.
        String path = cacheManager.getPath(CacheType.Local, imageUrl);
        if (!TextUtils.isEmpty(path)) {
            // Paths are tried in this order: the full URL in Local, then in UserData; then the
            // URL's file name in Local, then in UserData; then the cached path of that file name
            // in Local, then in UserData. The first existing file wins, and null is returned when
            // none exists.
            if (!new File(path).exists()) {
                path = cacheManager.getPath(CacheType.UserData, imageUrl);
                if (!new File(path).exists()) {
                    path = cacheManager.getPath(CacheType.Local, FileUtils.getFileName(imageUrl));
                    if (!new File(path).exists()) {
                        path = cacheManager.getPath(CacheType.UserData, FileUtils.getFileName(imageUrl));
                        if (!new File(path).exists()) {
                            path = cacheManager.getCachedPath(CacheType.Local, FileUtils.getFileName(imageUrl));
                            if (!new File(path).exists()) {
                                path = cacheManager.getCachedPath(CacheType.UserData, FileUtils.getFileName(imageUrl));
                                if (!new File(path).exists()) {
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
            result = path;
        }
        return result;
    }

	public static void setClockBackground(SimpleDraweeView draweeView, Clock clock) {
		if (clock == null) {
			return;
		}
		// Sort index 8 takes the collection icon whatever the clock type. A null clock leaves the
		// view unchanged.
		if (clock.getSortIndex() == 8) {//收藏小记
			FrescoUtils.setResourceImage(draweeView, R.drawable.icon_collect_default);
        } else {
			int resourceResId = ClockBackgroundUtils.getBackgroundResource(clock.getClockType());
			FrescoUtils.setResourceImage(draweeView, resourceResId);
		}
    }
}
