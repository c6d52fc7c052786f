package com.torvonix.android.zdcalendar.live.util;

/**
 * 仅作ImageCache内部实现使用，请勿外部使用
 */
final class BitmapLruCache extends android.support.v4.util.LruCache<String, CachedBitmap> {
    /**
     * i is the capacity given to the base cache; ImageCache passes a byte count.
     */
    BitmapLruCache(ImageCache imagecache, int i) {
        super(i);
        owner = imagecache;
    }

    @Override
    protected final void entryRemoved(boolean flag, String s, CachedBitmap cachedbitmap, CachedBitmap cachedbitmap1) {
        super.entryRemoved(flag, s, cachedbitmap, cachedbitmap1);
        cachedbitmap.updateDisplay(false);
    }

    @Override
    protected final int sizeOf(String s, CachedBitmap cachedbitmap) {
        // 即 bitmap 占用的字节数 (RowBytes * Height)
        int nRet = cachedbitmap.getBitmapHeight() * cachedbitmap.getRowBytes();
        return nRet;
    }

    final ImageCache owner;
}
