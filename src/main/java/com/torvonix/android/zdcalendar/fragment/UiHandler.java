package com.torvonix.android.zdcalendar.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Binds a horoscope loaded in the background to its page, on the main thread.
 */
final class UiHandler extends Handler {
    final ConstellationFragment fragment;

    UiHandler(ConstellationFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        FortuneLoadTask task = (FortuneLoadTask) msg.obj;
        if (fragment.getActivity() != null) {
            task.tab.bindData(task.view, task.data);
        }
    }
}
