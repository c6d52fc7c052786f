/*
 * Starts or stops the application's user manager listening, according to the IsRegisterSms extra.
 * A missing extra counts as false and stops it.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsRegisterReceiver extends BroadcastReceiver {
	final ZDCalendarApplication application;
	SmsRegisterReceiver(ZDCalendarApplication application) {
		this.application = application;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("IsRegisterSms", false)) {
			application.userManager.startListening();
		} else {
			application.userManager.stopListening();
		}
	}
}
