/*
 * Handler on the given looper that routes each message to the owner's handler registered for its
 * what code; a message with no registered handler is dropped.
 */
package com.elderix.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TimeProvider$1 extends Handler {
    final SdkScheduler owner;

    TimeProvider$1(SdkScheduler scheduler, Looper looper) {
        super(looper);
        this.owner = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        SdkScheduler.MessageHandler handler = (SdkScheduler.MessageHandler) this.owner.handlers.get(msg.what);
        if (handler != null) {
            handler.handle(msg);
        }
    }
}
