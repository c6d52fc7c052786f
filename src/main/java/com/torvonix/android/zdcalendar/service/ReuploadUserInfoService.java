package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.prefs.AppPreferences;

/**
 * Uploads the user's profile again after a change made while signed out (the stored modify
 * result is false); result 0 marks it uploaded. Without a signed-in account it only stops.
 */
public class ReuploadUserInfoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        RecordManager accounts = LogicFactory.getAccountService(this);
        if (!accounts.isSyncing()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        accounts.saveUserInfo(accounts.next(), false, true, new RecordManager.AccountCallback() {
            @Override
            public void onResult(int code) {
                if (code == 0) {
                    AppPreferences.getInstance(ReuploadUserInfoService.this).setModifyUserInfoResult(true);
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
