/*
 * Writes the backup XML to the temp file on a background thread, then renames that file to the
 * backup path. The document is UTF-8, standalone, with root tag zdclock, and its body comes from a
 * SyncCallbackImpl built around this thread. BackupManager.running is cleared on both the failure
 * and the success path.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

import com.torvonix.android.zdclock.util.XmlCallbacks;
import com.torvonix.common.screen.StreamUtils;

final class BackupWriterThread extends Thread {
    final String tempPath;
    final File targetFile;
    final BackupManager owner;

    BackupWriterThread(BackupManager manager, String tempPath, File targetFile) {
        this.owner = manager;
        this.tempPath = tempPath;
        this.targetFile = targetFile;
    }

    @Override
    public final void run() {
        String fileName = tempPath;
        XmlCallbacks.XmlWriteCallback callback = new SyncCallbackImpl(this);

        XmlSerializer serializer = Xml.newSerializer();
        Writer writer = null;
        try {
            File file = new File(fileName);
            writer = new FileWriter(file);
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "zdclock");
            callback.writeXml(serializer);
            serializer.endTag("", "zdclock");
            serializer.endDocument();

            writer.flush();
            writer.close();
        } catch (IOException e) {
            Log.e("ZDClock", e.toString());
            // On failure the error goes to the callback and the rename is skipped. Because
            // BackupManager already moved the previous backup to the last copy, the backup path is
            // then left without a file.
            callback.onError(e);
            BackupManager.running = false;
            return;
        } finally {
            // Also closes the writer when an exception stops the method before the explicit close.
            StreamUtils.closeQuietly(writer);
        }

        BackupManager.running = false;

        // This rename is reached only after a complete write, so the backup path never receives a
        // partial temp file from this thread.
        try {
            File backupFile = new File(BackupManager.getBackupPath());
            targetFile.renameTo(backupFile);
        } catch (Exception e) {
            Log.e("ZDClock", e.toString());
        }
    }
}
