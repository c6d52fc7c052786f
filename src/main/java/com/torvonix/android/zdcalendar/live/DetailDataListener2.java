/*
 * Forwards card results to the activity's handler as message 0 with the list as its payload, but
 * only for result code 1 with a non-empty list. The handler then processes it on its own thread.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Message;

import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.callback.DataCallback;

import java.util.List;

final class DetailDataListener2 implements DataCallback {
    final DefaultDetailActivity activity;

    DetailDataListener2(DefaultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int what, List<CardInfo> items) {
        if (what == 1 && items != null && !items.isEmpty()) {
            Message m = this.activity.handler.obtainMessage(0);
            m.obj = items;
            this.activity.handler.sendMessage(m);
        }
    }
}
