/*
 * Callable that the task's FutureTask runs on a pool thread: it lowers that thread to background
 * priority, then returns the owner's doInBackground result.
 */
package com.torvonix.android.zdclock.async;

import android.os.Process;

final class BackgroundWorker extends BackgroundTask.Worker {
    final BackgroundTask owner;

    @Override
    public final Object call() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return owner.doInBackground();
    }

    BackgroundWorker(BackgroundTask task) {
        this.owner = task;
    }
}
