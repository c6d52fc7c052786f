/*
 * Relays connectivity broadcasts for PushService: when a network is available, it dispatches the
 * service's current push parameters through the shared PushScheduler.
 */
package com.torvonix.android.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.common.utils.NetworkUtils;

final class ConnectivityReceiver extends BroadcastReceiver {

    final PushService service;

    ConnectivityReceiver(PushService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts also arrive when connectivity drops, so dispatch only happens while a network
        // is available.
        if (NetworkUtils.isNetworkAvailable(context)) {
            PushScheduler.getInstance(context.getApplicationContext()).
                    dispatch(service.pushParams);
        }
    }
}
