/*
 * Timer task that ends SmsAuthManager's SMS listening when its scheduled delay passes, running on
 * the Timer's thread.
 */
package com.torvonix.android.zdcalendar.user;

import java.util.TimerTask;

final class SmsAuthTimeoutTask extends TimerTask {
	final SmsAuthManager manager;

	SmsAuthTimeoutTask(SmsAuthManager manager) {
		this.manager = manager;
	}

	public final void run() {
		this.manager.stopListening();
	}
}
