/*
 * Broadcast receiver that, for the LIVE_FRESH action only, refreshes the gallery's adapter and
 * then reloads its content; any other action is ignored.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LiveFreshReceiver extends BroadcastReceiver {
	final LiveContentGallery gallery;

	LiveFreshReceiver(LiveContentGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Calling equals on the constant means a null action simply fails the test instead of
        // throwing.
        if ("com.torvonix.android.zdcalendar.LIVE_FRESH".equals(action)) {
            this.gallery.refreshAdapter();
            this.gallery.reload();
        }
	}
}
