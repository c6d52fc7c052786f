package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Refreshes the third-party ad configuration and the sound data off the main thread, then stops.
 */
public class UpdateThirdParthAdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Runnable ads = new AdUpdateRunnable(this);
        final Runnable sounds = new UpdateAdRunnable(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ads.run();
                    sounds.run();
                } finally {
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
