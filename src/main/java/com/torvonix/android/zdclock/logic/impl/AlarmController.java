package com.torvonix.android.zdclock.logic.impl;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps the device awake and the alarm popup on top of the lock screen while an alarm rings.
 * attach wakes the screen for the given window; stop lets it sleep again.
 */
public final class AlarmController {
	private final PowerManager.WakeLock wakeLock;
	private Window window;

	public AlarmController(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ZDClock");
		wakeLock.setReferenceCounted(false);
	}

	public void attach(Activity activity) {
		window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		wakeLock.acquire();
	}

	public void stop() {
		if (window != null) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			window = null;
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
