/*
 * Runs on the main handler after a successful load and calls onLoaded if a callback is set when it
 * runs.
 */
package com.elderix.sdk;

final class ReadyNotifier implements Runnable {
    final NativeLoadListener parent;
    ReadyNotifier(NativeLoadListener parent) {
        this.parent = parent;
    }
    @Override
    public final void run() {
        if (parent.owner.callback != null) {
            parent.owner.callback.onLoaded();
        }
    }
}
