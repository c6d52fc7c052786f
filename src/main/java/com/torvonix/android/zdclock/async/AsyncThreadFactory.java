package com.torvonix.android.zdclock.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the background threads "AsyncTask #n" and runs them below the UI priority.
 */
final class AsyncThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "AsyncTask #" + count.getAndIncrement());
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    }
}
