/*
 * Posted to the update manager's handler. When it runs, it passes the current update info to the
 * manager's updateCallback, if one is still set.
 */
package com.torvonix.android.zdcalendar;

final class CallbackNotifier implements Runnable {
	final UpdateManager.UpdateCallback owner;
	CallbackNotifier(UpdateManager.UpdateCallback callback) {
		owner = callback;
	}
	@Override
	public final void run() {
		// Checked when the runnable runs, not when it was posted, because SilentUpdateCallback
		// clears the callback after its first result.
		if (owner.manager.updateCallback != null) {
			owner.manager.updateCallback.onUpdateStatusChanged(owner.manager.getUpdateInfo());
		}
	}
}
