/*
 * Handler that, on any message it receives, makes the fragment refresh everything, logs that it
 * did so, and then passes the message on to the base Handler.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AdRefreshHandler extends Handler {

    final MonthlyCalendarFragment fragment;

    AdRefreshHandler(MonthlyCalendarFragment frag) {
        fragment = frag;
    }

    @Override
    public final void handleMessage(Message msg) {
        fragment.refreshAll();
        Log.i("MessageAD", "Message AD Refreshing !");
        super.handleMessage(msg);
    }
}
