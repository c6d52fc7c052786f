/*
 * A broadcast receiver tied to a LiveBaseActivity whose onReceive does nothing with the context or
 * intent it is given.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BaseReceiver extends BroadcastReceiver {
	final LiveBaseActivity activity;

	BaseReceiver(LiveBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
	}
}
