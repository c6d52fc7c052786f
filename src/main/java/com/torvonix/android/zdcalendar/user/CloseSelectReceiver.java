/*
 * Finishes RetrievePasswordSelectActivity on any broadcast it receives. The intent's action and
 * extras are ignored, so the filter it is registered with decides when the screen closes.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseSelectReceiver extends BroadcastReceiver {
	final RetrievePasswordSelectActivity activity;

	CloseSelectReceiver(RetrievePasswordSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
