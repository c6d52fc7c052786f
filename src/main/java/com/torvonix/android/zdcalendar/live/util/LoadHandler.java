/*
 * Runs on the loader's looper thread and finishes each load: it notifies every callback queued for
 * the url, removes the request and starts the next queued load.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class LoadHandler extends Handler {
    final ImageLoader owner;

    LoadHandler(ImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        CachedBitmap bitmap = (CachedBitmap) message.obj;
        Bundle data = message.getData();
        String url = data.getString("url");

        // The request is looked up before the lock is taken. A url no longer queued gets no
        // callbacks, but the next load still starts.
        ImageLoader.Request request = owner.findRequest(url);

        synchronized (owner.lock) {
            if (request != null && !request.callbacks.isEmpty()) {
                for (ImageLoader.Callback callback : request.callbacks) {
                    // A missing or invalid bitmap reaches callbacks as null with isStatic false.
                    // Exceptions from callbacks given a valid bitmap are ignored so the remaining
                    // callbacks still run.
                    if (bitmap != null && bitmap.isValid()) {
                        try {
                            callback.onLoaded(request.url, bitmap, true);
                        } catch (Throwable ignored) {
                        }
                    } else {
                        callback.onLoaded(request.url, null, false);
                    }
                }
            }
            if (request != null) {
                owner.requests.remove(request);
            }
            // The next request loads with its own stored bounds, whatever is passed here.
            if (request != null && request.bounds != null) {
                owner.startNextLoad(request.bounds);
            } else {
                owner.startNextLoad(null);
            }
        }
    }
}
