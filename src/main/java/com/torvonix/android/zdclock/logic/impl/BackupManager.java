/*
 * Backs up clocks, media settings and schedule entries to an XML file under /sdcard/.zdclock/.
 * onChange creates the directory and a temp file, moves any existing backup aside as the last
 * copy, and starts a BackupWriterThread for the temp file. writeBackup writes root attributes and
 * every item to a given serializer. It reports progress and completion through a BackupHandler so
 * they arrive on that handler's looper thread, while sendError reports failures. The static
 * running flag is set by onChange and cleared by the writer thread.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdclock.logic.ChangeListener;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.MediaLogic;
import com.torvonix.android.zdclock.logic.ScheduleLogic;
import com.torvonix.android.zdclock.logic.xml.ClockXmlSerializer;
import com.torvonix.android.zdclock.logic.xml.ItemXmlSerializer;
import com.torvonix.android.zdclock.logic.xml.MediaSettingsXmlSerializer;
import com.torvonix.android.zdclock.logic.xml.XmlWriterFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.Download;
import com.torvonix.android.zdclock.model.Ringtone2;

public final class BackupManager implements ChangeListener {
    /**
     * Created once with the application context, so later getInstance calls ignore their context
     * argument.
     */
    private static ChangeListener instance;

    /**
     * Shared with BackupWriterThread, which resets it when its run ends.
     */
    static boolean running = false;
    BackupCallback callback;
    Exception error;
    Handler handler = new BackupHandler(this);
    Context context;
    MediaLogic mediaLogic;
    ScheduleLogic scheduleLogic;
    ClockLogic clockLogic;
    /**
     * The total written to the root "total" attribute, summed over the three lists in writeBackup.
     */
    int itemCount;

    private BackupManager(Context context) {
        this.context = context;
        this.mediaLogic = LogicFactory.getAlarmStore(this.context);
        this.scheduleLogic = LogicFactory.getScheduleLogic(this.context);
        this.clockLogic = LogicFactory.getAlarmLogic(this.context);
    }

    /**
     * Wraps the caller's context in getApplicationContext before creating the singleton.
     */
    static final ChangeListener getInstance(Context context) {
        if (instance == null) {
            instance = new BackupManager(context.getApplicationContext());
        }
        return instance;
    }

    public static String getBackupPath() {
        return "/sdcard/.zdclock/".concat("zdclock_data.xml");
    }

    /**
     * The bundle keys match the ones BackupHandler reads for what 0.
     */
    final void sendProgress(int processorValue, Serializable object) {
        Message message = handler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("object_key", object);
        bundle.putInt("processor_value", processorValue);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    final void sendError(Exception exception) {
        Message message = handler.obtainMessage(2);
        error = exception;
        handler.sendMessage(message);
    }

    // writes the root attributes, then every clock, media setting and schedule entry
    final void writeBackup(XmlSerializer serializer) throws IOException {
        // One index runs across all three lists, so progress counts continue between sections,
        // e.g. 3 clocks and 2 media settings report 0 to 4, then schedules start at 5.
        int index = 0;
        serializer.attribute("", "", Integer.toString(2));
        serializer.attribute("", "create_time", Long.toString(System.currentTimeMillis()));
        serializer.attribute("", "", "Android_" + AppInfo.getOsVersion());
        List<Ringtone2> mediaSettings = mediaLogic.getAlarms();
        List<Clock> clocks = clockLogic.getAllClocks();
        List<Download> schedules = scheduleLogic.getTypes();
        if (clocks != null) {
            // Example: 3 clocks, 2 media settings and 1 schedule give itemCount 6 and total "6";
            // when clocks is null the count starts from the field's current value.
            itemCount = clocks.size();
        }
        if (mediaSettings != null) {
            itemCount += mediaSettings.size();
        }
        if (schedules != null) {
            itemCount += schedules.size();
        }
        serializer.attribute("", "total", "" + itemCount);
        boolean hasEnabled;
        if (clocks != null) {
            ClockXmlSerializer clockWriter = XmlWriterFactory.createClockWriter(serializer, "clock");
            hasEnabled = false;
            index = 0;
            for (Clock clock : clocks) {
                if (clock.isEnabled()) {
                    hasEnabled = true;
                }
                // Each clock's reminders are loaded and attached before serializing so they are
                // written inside that clock's element.
                clock.setAttachments(clockLogic.getReminders(clock.getId()));
                clockWriter.serialize(clock);
                sendProgress(index, clock);
                index++;
            }
        } else {
            hasEnabled = false;
        }
        if (mediaSettings != null) {
            MediaSettingsXmlSerializer mediaWriter = XmlWriterFactory.createMediaWriter(serializer, "media_settings");
            for (Ringtone2 setting : mediaSettings) {
                mediaWriter.serialize(setting);
                sendProgress(index, setting);
                index++;
            }
        }
        if (schedules != null) {
            ItemXmlSerializer scheduleWriter = XmlWriterFactory.createScheduleWriter(serializer, "");
            for (Download schedule : schedules) {
                scheduleWriter.serialize(schedule);
                sendProgress(index, schedule);
                index++;
            }
        }
        // The completion message carries whether any clock was enabled; it is false when there are
        // no clocks.
        Message message = handler.obtainMessage(1);
        message.obj = hasEnabled;
        handler.sendMessage(message);
    }

    @Override
    public final void onChange(BackupCallback callback) {
        // running is set before any step that can fail, and the early returns below leave without
        // starting a writer thread or reporting an error.
        running = true;

        this.callback = callback;

        String dir = "/sdcard/.zdclock/";

        try {
            StorageUtils.createDirs(dir);
        } catch (Exception e) {
            return;
        }

        String temp = dir.concat("zdclock_data.tmp");
        File tempFile = new File(temp);
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            return;
        }

        // The backup path is checked after the temp file is made, so an earlier failure leaves the
        // existing backup in place.
        File backupFile = new File(getBackupPath());

        // keep the previous backup as the "last" copy
        if (backupFile.exists()) {
            File last = new File(dir.concat("zdclock_data_last.xml"));

            // Deleting the old last copy first means only one previous backup is kept.
            if (last.exists()) last.delete();

            backupFile.renameTo(last);
        }

        // The writer receives the temp path and a File for the same temp file, which it renames to
        // the backup path afterwards.
        new BackupWriterThread(this, temp, tempFile).start();
    }

    public interface BackupCallback {}
}
