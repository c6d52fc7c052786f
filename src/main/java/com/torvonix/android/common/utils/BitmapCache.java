package com.torvonix.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in memory (an LRU of an eighth of the heap) in front of the file cache.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final FileCache.CacheManager files;
    private final LruCache<String, Bitmap> memory;

    private BitmapCache(Context context) {
        files = FileCache.getInstance(context);
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    public static BitmapCache create(Context context) {
        return getInstance(context);
    }

    /** The bitmap held in memory under key, or null. */
    public Bitmap get(String key) {
        return key == null ? null : memory.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memory.put(key, bitmap);
        }
    }

    /** From memory, else from the file cache of type (then kept in memory). */
    public Bitmap get(String url, FileCache.CacheManager.CacheType type) {
        Bitmap bitmap = get(url);
        if (bitmap == null && url != null) {
            bitmap = files.getBitmap(type, url);
            put(url, bitmap);
        }
        return bitmap;
    }

    /** As get(url, type), decoding a file no larger than needed for width x height. */
    public Bitmap get(String url, FileCache.CacheManager.CacheType type, int width, int height) {
        Bitmap bitmap = get(url);
        if (bitmap == null && url != null) {
            bitmap = files.getScaledBitmap(type, url, width, height);
            put(url, bitmap);
        }
        return bitmap;
    }

    /** Keeps the bitmap in memory and in the file cache of type; a null bitmap is ignored. */
    public void put(String url, Bitmap bitmap, FileCache.CacheManager.CacheType type) {
        if (url == null || bitmap == null) {
            return;
        }
        put(url, bitmap);
        if (!files.exists(type, url)) {
            files.put(type, url, bitmap);
        }
    }

    /** Empties the memory part. */
    public void clear() {
        memory.evictAll();
    }
}
