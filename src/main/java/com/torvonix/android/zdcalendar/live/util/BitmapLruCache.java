package com.torvonix.android.zdcalendar.live.util;

/**
 * 仅作ImageCache内部实现使用，请勿外部使用
 */
final class BitmapLruCache extends android.support.v4.c.c_2 {
    /**
     * i is the capacity given to the base cache; ImageCache passes a byte count.
     */
    BitmapLruCache(ImageCache imagecache, int i) {
        super(i);
        owner = imagecache;
    }

    @Override
    protected final void a(boolean flag, Object obj, Object obj1, Object obj2) {
        String s = (String) obj;
        CachedBitmap cachedbitmap = (CachedBitmap) obj1;
        CachedBitmap cachedbitmap1 = (CachedBitmap) obj2;
        super.a(flag, s, cachedbitmap, cachedbitmap1);
        cachedbitmap.updateDisplay(false);
    }

    @Override
    protected final int c(Object obj) {
        CachedBitmap cachedbitmap = (CachedBitmap) obj;
        // 即 bitmap 占用的字节数 (RowBytes * Height)
        int nRet = cachedbitmap.getBitmapHeight() * cachedbitmap.getRowBytes();
        return nRet;
    }

    final ImageCache owner;
}
