/*
 * Closes the event detail activity when any broadcast reaches this receiver, whatever its action
 * or extras.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EventDetailBackReceiver extends BroadcastReceiver {
    final EventDetailBaseActivity host;

    EventDetailBackReceiver(EventDetailBaseActivity host) {
        this.host = host;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        host.finish();
    }
}
