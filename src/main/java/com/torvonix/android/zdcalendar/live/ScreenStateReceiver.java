/*
 * Reacts to screen-off and screen-on broadcasts. Screen off schedules a FinishDelayedRunnable 3000
 * ms later, and screen on records the current time in screenOnTime. Both paths call
 * BaseActivity.isResumable before their work and BaseActivity.onPreInit after it.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

final class ScreenStateReceiver extends BroadcastReceiver {
	private final Handler handler;
	final BaseActivity activity;
	long screenOnTime;

	ScreenStateReceiver(BaseActivity activity) {
		// A Handler created with no arguments binds to the looper of the thread that builds this
		// receiver, so the delayed runnable runs on that thread.
		this.handler = new Handler();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			BaseActivity.isResumable();
			this.handler.postDelayed(new FinishDelayedRunnable(this,
					context), 3000L);
			BaseActivity.onPreInit();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			BaseActivity.isResumable();
			// Wall-clock milliseconds of the latest screen-on broadcast.
			screenOnTime = System.currentTimeMillis();
			BaseActivity.onPreInit();
		}
	}
}
