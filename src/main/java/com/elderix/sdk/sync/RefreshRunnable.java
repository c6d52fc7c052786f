package com.elderix.sdk.sync;

/**
 * Each run asks the held dispatcher for one refresh.
 */
final class RefreshRunnable implements Runnable {

    final MessageDispatcher mDispatcher;

    RefreshRunnable(MessageDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    @Override
    public final void run() {
        this.mDispatcher.refresh();
    }

}
