/*
 * Fetches one image on a background thread: first a disk read, scaled to bounds when given, then a
 * network download. It always posts the outcome to the loader's handler.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.torvonix.android.common.utils.FileCache;
import com.torvonix.common.screen.HttpUtils;

final class LoadTask implements Runnable {
    final ImageLoader owner;
    final int[] bounds;
    final String url;
    final FileCache.CacheManager.CacheType scale;

    LoadTask(ImageLoader owner, int[] bounds, String url, FileCache.CacheManager.CacheType scale) {
        this.owner = owner;
        this.bounds = bounds;
        this.url = url;
        this.scale = scale;
    }

    @Override
    public final void run() {
        CachedBitmap cached;

        if (bounds == null) {
            cached = owner.store.loadFromDisk(url, scale);
        } else {
            // bounds[0] and bounds[1] are the two target dimensions, so a non-null bounds needs at
            // least two entries; a downloaded bitmap is wrapped without applying bounds here.
            cached = owner.store.loadScaledFromDisk(url, scale, bounds[0], bounds[1]);
        }

        if (cached == null) {
            Bitmap bitmap = HttpUtils.download(url);
            if (bitmap != null) {
                cached = new CachedBitmap(bitmap);
            } else {
                cached = null;
            }
        }
        ImageCache store = owner.store;
        if (url != null && cached != null) {
            try {
                // Both the memory and disk copies are written; any throwable from either write
                // clears the whole memory store.
                store.put(url, cached);
                store.saveToDisk(url, cached, scale);
            } catch (Throwable e) {
                store.clear();
            }
        }

        // The message is sent even when cached is null, because otherwise the request's callbacks
        // would never run and the request would stay queued.
        Message obtain = new Message();
        obtain.obj = cached;
        Bundle data = new Bundle();
        data.putString("url", url);
        obtain.setData(data);
        owner.handler.sendMessage(obtain);
    }

}
