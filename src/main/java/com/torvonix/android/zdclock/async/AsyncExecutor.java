package com.torvonix.android.zdclock.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs on a shared pool.
 */
public final class AsyncExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new AsyncThreadFactory());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
