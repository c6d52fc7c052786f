/*
 * Runs on the main handler after a failed load and reports NO_FILL_ERROR if a callback is set when
 * it runs.
 */
package com.elderix.sdk;

import com.intowow.sdk.AdError;

final class NoFillNotifier2 implements java.lang.Runnable
{
    final NativeLoadListener parent;

    NoFillNotifier2(NativeLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        if (parent.owner.callback != null) {
            parent.owner.callback.onError(AdError.NO_FILL_ERROR);
        }
    }
}
