package com.torvonix.android.zdcalendar.service;

import android.app.IntentService;
import android.content.Intent;

import com.torvonix.android.zdcalendar.NotificationHelper;

/**
 * Started by the daily alarm that NotificationHelper.scheduleDailyNotif sets: shows the daily
 * notification (today's all-day events, festival, horoscope).
 */
public class MainNotifUpdateService extends IntentService {

    public MainNotifUpdateService() {
        super("MainNotifUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NotificationHelper.showDailyNotif(this);
    }
}
