/*
 * Forwards XML serialization and errors from the write callback to the owner held by a
 * BackupWriterThread, whose writeBackup and sendError do the work.
 */
package com.torvonix.android.zdclock.logic.impl;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

import com.torvonix.android.zdclock.util.XmlCallbacks;

final class SyncCallbackImpl implements XmlCallbacks.XmlWriteCallback {
    
    final BackupWriterThread owner;

    SyncCallbackImpl(BackupWriterThread writerthread) {
        owner = writerthread;
    }

    @Override
    public void writeXml(XmlSerializer pullSerializer) throws IOException {
        owner.owner.writeBackup(pullSerializer);
    }

    @Override
    public void onError(final Exception e) {
        owner.owner.sendError(e);
    }
}
