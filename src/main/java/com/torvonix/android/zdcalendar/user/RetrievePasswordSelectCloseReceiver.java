/*
 * Closes the retrieve password selection screen whenever a broadcast it is registered for arrives;
 * the intent's contents are not checked.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RetrievePasswordSelectCloseReceiver extends BroadcastReceiver {
	
	final RetrievePasswordSelectActivity activity;
	
	RetrievePasswordSelectCloseReceiver(RetrievePasswordSelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
