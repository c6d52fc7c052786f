/*
 * Delayed check posted by LockPatternActivity: it finishes the activity when the activity is not
 * already finishing and at least autoFinishTime ms have passed since lastInputTime.
 */
package com.torvonix.android.common.activity;

final class AutoFinishTask implements Runnable {

	final LockPatternActivity activity;

	AutoFinishTask(LockPatternActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		long currentTime = System.currentTimeMillis();
		if (!activity.isFinishing() && currentTime - activity.lastInputTime >= activity.autoFinishTime) {
			activity.finish();
		}
	}
}
