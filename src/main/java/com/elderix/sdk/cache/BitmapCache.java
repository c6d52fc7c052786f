/*
 * Turns image files under the device cache directory into Drawables and keeps the decoded bitmaps
 * in a process-wide cache, so repeat loads skip decoding. getInstance creates the single instance
 * on its first call, and its constructor reads the cache path and sizes the c_2 store.
 * loadDrawable then either reuses a live cached bitmap or decodes the file, picks a nine-patch or
 * plain drawable from the bitmap's chunk, and stores the new entry.
 */
package com.elderix.sdk.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.c.c_2;

import com.elderix.sdk.util.DeviceInfo2;

public final class BitmapCache
{
    /**
     * Holds only the nine-patch flag and the bitmap; the chunk is read back from the bitmap each
     * time a cached entry becomes a drawable.
     */
    final class CacheEntry {
        public boolean isNinePatch;        /** True if the bitmap carries a nine-patch chunk **/
        public Bitmap bitmap;

        public CacheEntry(boolean isNinePatch, Bitmap bitmap)
        {
            this.isNinePatch = isNinePatch;
            this.bitmap = bitmap;
        }
    }

    /**
     * Joined directly to each image name with no separator added, so either the path must end with
     * one or the names must start with one.
     */
    private String cachePath;
    private c_2<String, CacheEntry> cache;
    private static BitmapCache instance = null;

    /**
     * The first call's activity fixes the cache path and size, and activities passed to later
     * calls are ignored.
     */
    public static BitmapCache getInstance(Activity activity) {
        if (instance == null) {
            instance = new BitmapCache(activity);
        }
        return instance;
    }

    private BitmapCache(Activity activity) {
        cachePath = null;
        cache = null;
        cachePath = DeviceInfo2.getInstance(activity).getCachePath();
        /** Cache size is an eighth of the maximum heap size **/
        final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

        // The budget is in bytes, the unit SizeLimitedBitmapCache.c returns per entry; a 64 MiB
        // heap gives 67,108,864 / 8 = 8,388,608.
        cache = new SizeLimitedBitmapCache(this, cacheSize);
    }

    public Drawable loadDrawable(String imageFile) {
        Drawable image = null;
        Bitmap bitmap = null;
        boolean isNinePatch = false;
        CacheEntry cacheEntry = cache.a(imageFile);
        // A recycled bitmap can no longer be drawn, so it is handled like a missing entry and the
        // file is decoded again.
        if (cacheEntry == null || cacheEntry.bitmap.isRecycled()) {
            /** In Android versions 2.3 (API 10) and lower, bitmap pixel data is stored in native memory,
             * so the stale bitmap is recycled explicitly. **/
            if (android.os.Build.VERSION.SDK_INT <= 10 && cache.a(imageFile) != null)
                cache.a(imageFile).bitmap.recycle();
            cache.b(imageFile);

            try {
                // If the file is missing or can't be decoded, decodeFile yields null and the next
                // line throws, so the catch leaves image null.
                bitmap = BitmapFactory.decodeFile(cachePath + imageFile);
                byte[] chunk = bitmap.getNinePatchChunk();
                // A plain image carries no nine-patch chunk, so this is false for it and a
                // BitmapDrawable is built instead.
                isNinePatch = NinePatch.isNinePatchChunk(chunk);
                if (isNinePatch) {
                    /** NinePatchDrawable **/
                    image = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
                } else {
                    image = new BitmapDrawable(bitmap);
                }
                // Cache these infos
                cache.a(imageFile, new CacheEntry(isNinePatch, bitmap));
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        } else {
            // Each call builds a new drawable, but all of them share the one cached bitmap.
            isNinePatch = cacheEntry.isNinePatch;
            if (isNinePatch) {
                byte[] chunk = cacheEntry.bitmap.getNinePatchChunk();
                /** NinePatchDrawable **/
                image = new NinePatchDrawable(cacheEntry.bitmap, chunk, new Rect(), null);
            } else {
                image = new BitmapDrawable(cacheEntry.bitmap);
            }
        }
        // Null when decoding threw or memory ran out, since neither catch sets image.
        return image;
    }
}
