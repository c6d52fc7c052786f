/*
 * Keeps decoded bitmaps in a process-wide memory LRU sized in bytes, backed by a file cache
 * reached through FileCache.CacheManager. load checks memory first and then disk, but a disk read
 * never enters memory, so callers must call put themselves. put raises an entry's display count
 * and eviction or clear lowers it again, which lets CachedBitmap recycle bitmaps that nobody
 * references.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.utils.FileCache;

public final class ImageCache {
    private static ImageCache instance;

    private android.support.v4.util.LruCache<String, CachedBitmap> memoryCache;

    private FileCache.CacheManager imageLoader;

    private ImageCache(Context context) {
        int iCacheSize;
        // 获取每个进程可用的最大heap size
        if (AppInfo.getSdkVersion() >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取到最大heap的大小
            iCacheSize = am.getMemoryClass();
        } else {
            iCacheSize = 16;
        }

        // getMemoryClass is in megabytes, so the cap keeps the cache at 3 MB at most. A 64 MB
        // device gives 24 * 1048576 / 8 = 3145728 bytes, and the fallback of 16 gives 2097152.
        if (iCacheSize > 24) {
            iCacheSize = 24;
        }

        // 内存缓存大小为最大heap的1/8，单位为字节
        iCacheSize = iCacheSize * 1048576 / 8;
        memoryCache = new BitmapLruCache(this, iCacheSize);
        imageLoader = FileCache.CacheManager.getInstance(context);
    }

    /**
     * Built once, from the application context rather than the caller's context.
     */
    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns an entry only if it is still valid, so a recycled bitmap counts as a miss. Any
     * throwable from the lookup empties the whole memory cache and yields null.
     */
    public final CachedBitmap getCached(String imageId) {
        try {
            if (null != memoryCache) {
                if (null != imageId) {
                    CachedBitmap cachedBitmap = memoryCache.get(imageId);
                    if (cachedBitmap != null) {
                        if (cachedBitmap.isValid()) {
                            return cachedBitmap;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            clear();
        }
        return null;
    }

    public final CachedBitmap loadFromDisk(String imageId, FileCache.CacheManager.CacheType cacheType) {
        if (imageLoader == null) {
            return null;
        }

        if (null == imageId) {
            return null;
        }

        // 从文件中读取
        Bitmap bitmap = imageLoader.getBitmap(cacheType, imageId);
        if (bitmap == null) {
            return null;
        }
        return new CachedBitmap(bitmap);
    }

    public final CachedBitmap loadScaledFromDisk(String imageId, FileCache.CacheManager.CacheType cacheType, int toWidth, int toHeight) {
        if (imageLoader == null) {
            return null;
        }

        if (null == imageId) {
            return null;
        }

        // 从文件中读取
        Bitmap bitmap = imageLoader.getScaledBitmap(cacheType, imageId, toWidth, toHeight);
        if (bitmap == null) {
            return null;
        }
        return new CachedBitmap(bitmap);
    }

    /**
     * evictAll reports each entry to BitmapLruCache.entryRemoved, which lowers its display count.
     */
    public final void clear() {
        if (null != memoryCache)
            memoryCache.evictAll();
    }

    /**
     * Keeps the first bitmap stored under a key; if one is present, the given bitmap is neither
     * stored nor counted. imageId must not be null, because the support LruCache rejects null
     * keys.
     */
    public final void put(String imageId, CachedBitmap cachedBitmap) {
        if (null != memoryCache) {
            CachedBitmap result = memoryCache.get(imageId);
            // 已缓存则不重复放入
            if (result == null) {
                memoryCache.put(imageId, cachedBitmap);
                cachedBitmap.updateDisplay(true);
            }
        }
    }

    public final void saveToDisk(String imageId, CachedBitmap cachedBitmap, FileCache.CacheManager.CacheType cacheType) {
        if (imageLoader == null) {
            return;
        }

        // A file already stored under the key is never overwritten.
        if (imageLoader.contains(cacheType, imageId)) {
            return;
        }


        imageLoader.saveBitmap(cacheType, imageId, cachedBitmap.getBitmap());
    }

    public final CachedBitmap load(String imageId, FileCache.CacheManager.CacheType cacheType) {
        CachedBitmap cachedBitmap = null;
        try {
            // A disk hit is returned without being added to memory. Exceptions are printed, and
            // whatever was found so far, possibly null, is returned.
            cachedBitmap = getCached(imageId);
            if (cachedBitmap == null) {
                cachedBitmap = loadFromDisk(imageId, cacheType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cachedBitmap;
    }
}
