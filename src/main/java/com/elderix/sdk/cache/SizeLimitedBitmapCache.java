/*
 * Extends c_2 with the byte budget BitmapCache passes in and weighs each entry as its bitmap's
 * pixel bytes plus 4.
 */
package com.elderix.sdk.cache;

import android.support.v4.c.c_2;

final class SizeLimitedBitmapCache extends c_2
{
    final BitmapCache owner;

    SizeLimitedBitmapCache(BitmapCache owner, int size) {
        super(size);
        this.owner = owner;
    }

    @Override
    protected final int c(Object value) {
        // The cast holds because BitmapCache stores only CacheEntry values.
        BitmapCache.CacheEntry cacheEntry = (BitmapCache.CacheEntry) value;
        return cacheEntry.bitmap.getRowBytes() * cacheEntry.bitmap.getHeight() + 4;
    }

}
