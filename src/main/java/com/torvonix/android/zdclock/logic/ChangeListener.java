/*
 * Notified of a change and handed a BackupManager.BackupCallback.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.logic.impl.BackupManager;

public interface ChangeListener {
	public void onChange(BackupManager.BackupCallback callback);
}
