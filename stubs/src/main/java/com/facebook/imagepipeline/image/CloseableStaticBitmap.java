package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * one still bitmap. */
public final class CloseableStaticBitmap extends CloseableBitmap {

    private Bitmap bitmap;

    public CloseableStaticBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public synchronized Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        Bitmap b = bitmap;
        return b == null ? 0 : b.getWidth();
    }

    @Override
    public int getHeight() {
        Bitmap b = bitmap;
        return b == null ? 0 : b.getHeight();
    }

    @Override
    public synchronized boolean isClosed() {
        return bitmap == null;
    }

    @Override
    public synchronized void close() {
        bitmap = null;
    }
}
