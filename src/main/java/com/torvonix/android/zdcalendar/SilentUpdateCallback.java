/*
 * One-shot listener that checkUpdateIfDue installs for a background check. It turns the fetched
 * status into a saved check record and, when allowed, an auto dialog, then unregisters itself.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;

import com.torvonix.android.common.update.UpdateInfo;
import com.torvonix.android.common.update.UpdateListener;

final class SilentUpdateCallback implements UpdateListener {
	
	final Activity activity;
	final UpdateManager manager;
	
	SilentUpdateCallback(UpdateManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}
	
	@Override
	public final void onUpdateReset() {}
	@Override
	public final void onUpdateStatusChanged(UpdateInfo info) {
		switch(info.getStatus()) {
			case 0:
				manager.saveUpdateState(activity, true, false);
				break;
			case 1:
				if (UpdateManager.getLastCheckVersionCode(activity) > info.getVersionCode()) {
					manager.saveUpdateState(activity, true, false);
					manager.showDialog(activity, true);
				} else if (UpdateManager.getCancelTimes(activity) < 3) {
					manager.showDialog(activity, true);
				}
				break;
			default:
				manager.saveUpdateState(activity, false, false);
		}
		// Cleared after any status, so later checks no longer reach this listener.
		manager.setUpdateCallback(null);
	}
	
}
