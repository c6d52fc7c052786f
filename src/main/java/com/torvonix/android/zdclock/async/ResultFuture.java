/*
 * Turns the completed future of a BackgroundTask into a message for the shared handler. A result
 * goes out with what 1 (Status.PENDING) and a cancellation with what 3 (Status.FINISHED).
 */
package com.torvonix.android.zdclock.async;

import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class ResultFuture extends FutureTask {
    final BackgroundTask owner;

    ResultFuture(BackgroundTask task, Callable callable) {
        super(callable);
        owner = task;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected final void done() {
        Message message;
        Object result = null;
        try {
            // get does not block here because done runs only after completion. A normal result
            // falls through to the what 1 message below.
            result = get();
        } catch (InterruptedException e) {
            // An interrupt is only logged: result stays null and the completion message is still
            // sent.
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            // A failure in doInBackground is rethrown on the pool thread with its cause, so no
            // message is posted.
            throw new RuntimeException("An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            message = BackgroundTask.handler.obtainMessage(BackgroundTask.Status.FINISHED,
                    new BackgroundTask.TaskResult(owner, result));
            message.sendToTarget();
            return;
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing "
                    + "doInBackground()", t);
        }

        message = BackgroundTask.handler.obtainMessage(BackgroundTask.Status.PENDING,
                new BackgroundTask.TaskResult(owner, result));
        message.sendToTarget();
    }
}
