/*
 * Runs a subclass's doInBackground on a shared static thread pool and hands the outcome back
 * through a static Handler. execute moves the task from PENDING to RUNNING, calls onPreExecute on
 * the caller's thread and submits the FutureTask. BackgroundWorker runs doInBackground at
 * background priority, and ResultFuture.done posts a message whose what value picks the handler
 * case. Case 1 calls onPostExecute and marks the task FINISHED, and case 3 calls the static
 * onCancelled. All instances share one executor, one ten-slot queue and one handler.
 */
package com.torvonix.android.zdclock.async;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Holds at most ten waiting tasks. ThreadPoolExecutor adds threads beyond its five core
     * threads only once this queue is full. When 128 threads are running and ten more tasks wait,
     * execute throws RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    private static final ThreadFactory threadFactory = new AsyncThreadFactory();

    private static final ThreadPoolExecutor executor;

    /**
     * Built in the static block with Handler's no-argument constructor. It therefore posts to the
     * Looper of the thread that first initializes this class, and that thread must have a Looper.
     */
    static final InternalHandler handler;

    /**
     * Representation of the status of the task
     */
    private volatile int status = Status.PENDING;

    private final Worker<Params, Result> worker = new BackgroundWorker(this);

    /**
     * Wraps this task's own worker, so cancelling the future with interruption reaches the thread
     * that is running doInBackground.
     */
    private final FutureTask<Result> future = new ResultFuture(this, worker);

    static {
        executor = new ThreadPoolExecutor(5, 128, 10, TimeUnit.SECONDS, workQueue, threadFactory);
        handler = new InternalHandler();
    }

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        // A task runs at most once: both RUNNING and FINISHED throw. Only the handler's completion
        // case moves status to FINISHED.
        if (status != Status.PENDING) {
            switch (status) {
                case Status.RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");

                case Status.FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Set before onPreExecute and before submission, so a repeated execute call sees RUNNING
        // and is refused.
        status = Status.RUNNING;

        onPreExecute();
        // Stored on the worker before the future is queued, because a pool thread may pick the
        // future up as soon as it is submitted.
        worker.params = params;

        executor.execute(future);

        return this;
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    protected static void onProgressUpdate() {
    }

    protected void onPreExecute() {
    }

    protected static void onCancelled() {
    }

    public final boolean cancel() {
        // Passing true interrupts doInBackground if it is running. Returns false if the future has
        // already completed or been cancelled. A cancelled task gets message 3 and onCancelled
        // instead of onPostExecute.
        return future.cancel(true);
    }

    public static final class Status {
        public static final int PENDING = 1;
        public static final int RUNNING = 2;
        public static final int FINISHED = 3;

        private static final int[] VALUES = {PENDING, RUNNING, FINISHED};

        public static int[] values() {
            // Returns a copy, so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected Status() {
        }
    }

    static final class TaskResult<Data> {
        final BackgroundTask task;
        @SuppressWarnings({"unchecked"})
        final Data[] data;

        @SuppressWarnings({"unchecked"})
        TaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    static final class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked"})
        @Override
        public final void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    // data[0] is the single value that ResultFuture packs into the message; a
                    // cancelled future yields null here instead.
                    result.task.onPostExecute(result.task.future.isCancelled() ? null : result.data[0]);
                    result.task.status = BackgroundTask.Status.FINISHED;
                    break;
                case 2:
                    BackgroundTask.onProgressUpdate();
                    break;
                case 3:
                    BackgroundTask.onCancelled();
                    break;
            }
        }

        private InternalHandler() {
        }
    }

    abstract static class Worker<Params, Result> implements Callable<Result> {
        Params[] params;
    }
}
