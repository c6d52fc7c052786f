package com.facebook.common.executors;

import java.util.concurrent.Executor;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * runs each task at once on the calling thread. */
public final class CallerThreadExecutor implements Executor {

    private static final CallerThreadExecutor INSTANCE = new CallerThreadExecutor();

    public static CallerThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
