package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once by the application. Sticky, so the process (and the receivers the application
 * registers at run time, such as the screen-on one) is kept or recreated by the system.
 */
public class ZDCalendarService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
