package com.torvonix.android.zdcalendar.user;

import java.util.TimerTask;

/**
 * Runs on the Timer thread once the timeout passes and stops SMS listening.
 */
final class SmsAuthTimeoutTask extends TimerTask {
	final SmsAuthManager manager;

	SmsAuthTimeoutTask(SmsAuthManager paramSmsAuthManager) {
		this.manager = paramSmsAuthManager;
	}

	public final void run() {
		this.manager.stopListening();
	}
}
