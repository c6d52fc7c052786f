package com.facebook.datasource;

import java.util.concurrent.Executor;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * the outcome of one asynchronous load. */
public interface DataSource<T> {
    boolean isClosed();

    T getResult();

    boolean hasResult();

    boolean isFinished();

    boolean hasFailed();

    Throwable getFailureCause();

    boolean close();

    void subscribe(DataSubscriber<T> subscriber, Executor executor);
}
