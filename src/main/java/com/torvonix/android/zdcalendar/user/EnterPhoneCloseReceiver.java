/*
 * Closes the EnterPhoneActivity it was built with whenever it receives a broadcast. The intent's
 * action and extras are not looked at, so any intent it is registered for ends the screen.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EnterPhoneCloseReceiver extends BroadcastReceiver {
	final EnterPhoneActivity activity;

	EnterPhoneCloseReceiver(EnterPhoneActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
}
