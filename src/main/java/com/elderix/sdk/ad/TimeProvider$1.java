package com.elderix.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TimeProvider$1 extends Handler {
    final TimeProvider owner;

    TimeProvider$1(TimeProvider scheduler, Looper looper) {
        super(looper);
        this.owner = scheduler;
    }

    @Override
    public void handleMessage(Message msg) {
        // Looks up the callback by msg.what. Messages with no registered callback are dropped.
        TimeProvider.MessageHandlerCallback handler = (TimeProvider.MessageHandlerCallback) TimeProvider.getHandlers(this.owner).get(msg.what);
        if (handler != null) {
            handler.onMessage(msg);
        }
    }
}
