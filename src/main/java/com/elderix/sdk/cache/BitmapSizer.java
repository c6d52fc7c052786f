/*
 * Weighs each cached entry by its bitmap's pixel bytes, so LruCache evicts by memory use rather
 * than by entry count.
 */
package com.elderix.sdk.cache;

import android.support.v4.util.LruCache;

final class BitmapSizer extends LruCache<String, BitmapCache.CacheEntry>
{
    final BitmapCache owner;

    BitmapSizer(BitmapCache owner, int size) {
        super(size);
        this.owner = owner;
    }

    protected int sizeOf(String key, BitmapCache.CacheEntry entry) {
        return this.entrySize(key, entry);
    }

    protected int entrySize(String key, BitmapCache.CacheEntry entry) {
        // A 100×50 ARGB_8888 bitmap has 400 row bytes, giving 400 × 50 + 4 = 20,004.
        return entry.bitmap.getRowBytes() * entry.bitmap.getHeight() + 4;
    }

}
