/*
 * Ends the EnterPhoneActivity it holds on every broadcast it receives. The intent is ignored, so
 * the filter it is registered with alone decides when that happens.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EnterPhoneFinishReceiver extends BroadcastReceiver {
	final EnterPhoneActivity activity;

	EnterPhoneFinishReceiver(EnterPhoneActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
}
