/*
 * Wraps a Bitmap with a display count, moved by the memory cache, and a reference count, moved by
 * updateReference. Every change is followed by a recycle check, after which getBitmap returns null
 * and isValid returns false.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.graphics.Bitmap;

public final class CachedBitmap {
    private Bitmap bitmap;
    private int referenceCount = 0;
    private int displayCount = 0;
    private boolean wasReferenced;

    public CachedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        displayCount = 0;
    }

    /**
     * Recycles only when both counts are at or below zero and a reference was taken at least once.
     * Example: cached (display 1), referenced (ref 1), then evicted (display 0) keeps the bitmap;
     * the later release (ref 0) recycles it.
     */
    private synchronized void recycleIfUnused() {
        if (displayCount > 0 || referenceCount > 0 || !wasReferenced || !isValid()) {
            return;
        } else {
            bitmap.recycle();
            bitmap = null;
            return;
        }
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void updateReference(boolean referenced) {
        synchronized (this) {
            if (referenced) {
                referenceCount++;
                wasReferenced = true;
            } else {
                referenceCount--;
            }
        }
        recycleIfUnused();
    }

    public final void updateDisplay(boolean displayed) {
        synchronized (this) {
            if (displayed) {
                displayCount++;
            } else {
                displayCount--;
            }
        }
        recycleIfUnused();
    }

    public final synchronized boolean isValid() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public final int getRowBytes() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getRowBytes();
    }

    public final int getBitmapHeight() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getHeight();
    }
}
