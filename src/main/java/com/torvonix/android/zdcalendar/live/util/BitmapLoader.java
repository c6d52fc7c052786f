/*
 * Looks up a bitmap in the shared bitmap cache only, with no download.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.torvonix.android.common.utils.BitmapCache;
import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

public final class BitmapLoader {
    private static SparseArray<Bitmap> cache = new SparseArray<Bitmap>();
    private static Set<String> pending = new HashSet<String>();

    public static Bitmap loadBitmap(Context context, String url) {
        if (StringUtils.isNotEmpty(url)) {
            BitmapCache bitmapCache = BitmapCache.getInstance(context);
            // Each cache type is tried in enum declaration order and the first hit is returned. An
            // empty url, or a miss in every type, gives null.
            FileCache.CacheManager.CacheType[] types = FileCache.CacheManager.CacheType.values();
            for (FileCache.CacheManager.CacheType type : types) {
                Bitmap bitmap = bitmapCache.get(url, type);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return null;
    }
}
