package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * a data source completed once by setResult or setFailure; subscribers are told on their executor. */
public final class SimpleDataSource<T> implements DataSource<T> {

    private T result;
    private Throwable failure;
    private boolean finished;
    private boolean closed;
    private final List<Object[]> subscribers = new ArrayList<Object[]>();

    public static <T> SimpleDataSource<T> create() {
        return new SimpleDataSource<T>();
    }

    public void setResult(T value) {
        finish(value, null);
    }

    public void setFailure(Throwable cause) {
        finish(null, cause);
    }

    private void finish(T value, Throwable cause) {
        List<Object[]> toNotify;
        synchronized (this) {
            if (finished || closed) {
                return;
            }
            result = value;
            failure = cause;
            finished = true;
            toNotify = new ArrayList<Object[]>(subscribers);
            subscribers.clear();
        }
        for (Object[] s : toNotify) {
            notify(s);
        }
    }

    @SuppressWarnings("unchecked")
    private void notify(Object[] s) {
        final DataSubscriber<T> subscriber = (DataSubscriber<T>) s[0];
        ((Executor) s[1]).execute(new Runnable() {
            @Override
            public void run() {
                if (hasFailed()) {
                    subscriber.onFailure(SimpleDataSource.this);
                } else {
                    subscriber.onNewResult(SimpleDataSource.this);
                }
            }
        });
    }

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized boolean hasResult() {
        return result != null;
    }

    @Override
    public synchronized boolean isFinished() {
        return finished;
    }

    @Override
    public synchronized boolean hasFailed() {
        return failure != null;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @Override
    public synchronized boolean close() {
        if (closed) {
            return false;
        }
        closed = true;
        return true;
    }

    @Override
    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        Object[] s = new Object[] { subscriber, executor };
        synchronized (this) {
            if (!finished) {
                subscribers.add(s);
                return;
            }
        }
        notify(s);
    }
}
