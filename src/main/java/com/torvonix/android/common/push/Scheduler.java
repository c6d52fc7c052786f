/*
 * Contract for scheduling, dispatching and cancelling TaskRunner-driven push work.
 */
package com.torvonix.android.common.push;

public interface Scheduler {

    void cancel();

    void schedule(TaskRunner params);

    void dispatch(TaskRunner params);
}
