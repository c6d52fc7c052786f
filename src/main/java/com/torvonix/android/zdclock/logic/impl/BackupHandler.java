/*
 * Handles the messages BackupManager posts during a backup, on the handler's looper thread. what 0
 * carries progress data, what 1 marks the end of writeBackup and what 2 follows sendError.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

import com.torvonix.android.zdclock.database.impl.ClockDao;

final class BackupHandler extends Handler {
    final BackupManager owner;

    BackupHandler(BackupManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (owner.callback != null) {
                    Serializable log = msg.getData().getSerializable("object_key");
                    int p = msg.getData().getInt("processor_value");
                }
                break;
            case 1:
                if (owner.callback != null) {
                    boolean success = ((Boolean) msg.obj).booleanValue();
                }
                // This runs whether or not a callback is registered, so every completion message
                // clears the stored need-backup flag.
                ClockDao.setNeedBackup(owner.context, false);
                break;
            case 2:
                if (owner.callback != null) {
                    // sendError stores the exception before queuing this message, and it is reset
                    // here only while a callback is set.
                    owner.error = null;
                }
                break;
        }
    }
}
