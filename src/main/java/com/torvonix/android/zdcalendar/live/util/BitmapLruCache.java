package com.torvonix.android.zdcalendar.live.util;

/**
 * 仅作ImageCache内部实现使用，请勿外部使用
 */
final class BitmapLruCache extends android.support.v4.util.LruCache<String, CachedBitmap> {
    /**
     * maxSize is the capacity given to the base cache; ImageCache passes a byte count.
     */
    BitmapLruCache(ImageCache imageCache, int maxSize) {
        super(maxSize);
        owner = imageCache;
    }

    @Override
    protected final void entryRemoved(boolean evicted, String key, CachedBitmap oldValue, CachedBitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        oldValue.updateDisplay(false);
    }

    @Override
    protected final int sizeOf(String key, CachedBitmap value) {
        // 即 bitmap 占用的字节数 (RowBytes * Height)
        return value.getBitmapHeight() * value.getRowBytes();

    }

    final ImageCache owner;
}
