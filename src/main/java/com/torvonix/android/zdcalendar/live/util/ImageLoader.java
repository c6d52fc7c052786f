/*
 * Loads images for callers: a memory hit answers the callback at once, and otherwise the url joins
 * a request queue. A LoadTask thread fetches the newest request from disk or network and posts the
 * result to LoadHandler. LoadHandler notifies that request's callbacks, drops it and starts the
 * next load, so queued loads run one after another. The requests list and the lock are shared with
 * both helper classes.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.content.Context;
import android.os.Handler;

import com.torvonix.android.common.utils.FileCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public final class ImageLoader {
    private static ImageLoader instance;
    private Thread loaderThread;
    ImageCache store;
    Semaphore lock = new Semaphore(1);
    List<Request> requests = new ArrayList<Request>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the loader. The first
     * getInstance call must therefore come from a looper thread such as the main thread, and
     * callbacks then run there.
     */
    Handler handler = new LoadHandler(this);

    private ImageLoader(Context context) {
        store = ImageCache.getInstance(context);
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    void startNextLoad(int[] bounds) {
        if (!requests.isEmpty()) {
            // Takes the last request, so the most recently queued url loads first.
            Request request = requests.get(requests.size() - 1);
            loaderThread = new Thread(new LoadTask(this, request.bounds, request.url, request.scale));
            loaderThread.start();
        }
    }

    final Request findRequest(String url) {
        for (Request request : requests) {
            if (request.url.equals(url)) {
                return request;
            }
        }
        return null;
    }

    final class Request {
        String url;
        FileCache.CacheManager.CacheType scale;
        List<Callback> callbacks = new ArrayList<Callback>();
        /**
         * Target width and height for a scaled disk read, or null to read the full image.
         */
        int[] bounds = null;
    }

    public interface Callback {
        /**
         * isStatic is true when a bitmap is delivered, and false when the load failed and bitmap
         * is null.
         */
        void onLoaded(String url, CachedBitmap bitmap, boolean isStatic);
    }

    public final CachedBitmap getBitmap(String url) {
        return store.getCached(url);
    }

    public final void clear() {
        if (store != null) {
            store.clear();
        }
    }

    public final void load(String url, FileCache.CacheManager.CacheType scale, Callback callback, int[] bounds) {
        if (url != null) {
            CachedBitmap cached = store.getCached(url);
            if (cached != null) {
                if (callback != null) {
                    // A memory hit calls back synchronously on the caller's thread.
                    callback.onLoaded(url, cached, true);
                }
            } else {
                synchronized (lock) {
                    // One request per url: a repeat call only adds its callback, so all callers
                    // share a single load.
                    Request request = findRequest(url);
                    if (request == null) {
                        request = new Request();
                        request.url = url;
                        request.scale = scale;
                        request.callbacks.add(callback);
                        request.bounds = bounds;
                        requests.add(request);
                    } else {
                        request.callbacks.add(callback);
                    }
                }
                // A new thread starts only when none is running; otherwise LoadHandler picks this
                // request up after the current load.
                if (loaderThread == null || !loaderThread.isAlive()) {
                    startNextLoad(bounds);
                }
            }
        }
    }

}
