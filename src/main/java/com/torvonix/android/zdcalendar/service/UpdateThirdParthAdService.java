package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Refreshes the stored ads (UpdateAdRunnable: the current-strike ad store) off the main thread,
 * then stops. The original also ran AdUpdateRunnable (LogicFactory.getThirdPartyAdLogic().updateAds());
 * no third-party ad logic exists in the tree, so that step stays out with AdUpdateRunnable.
 */
public class UpdateThirdParthAdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Runnable sounds = new UpdateAdRunnable(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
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
