package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

/**
 * Binds a third-party account (ThirdPlatform 1: Facebook) to a calendar: signs in when needed,
 * saves the account's own calendar and, for the birthday calendar given in "calendar", records
 * the account on it so its friends' birthdays show there. FacebookLoginCallback ends the service.
 */
public class BirthdayAccountCalendarHandleSevice extends Service {
    private static final String BIRTHDAY_CALENDAR_UID = "000000000000000000000000000000c04";

    CalendarStore calendarManager;
    boolean updateBirthdayCalendar;
    private ZCalendar calendar;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        calendarManager = DataProviders.getCalendarStore(this);
        int platform = intent == null ? -1 : intent.getIntExtra("ThirdPlatform", -1);
        calendar = intent == null ? null : (ZCalendar) intent.getParcelableExtra("calendar");
        updateBirthdayCalendar = calendar != null && BIRTHDAY_CALENDAR_UID.equals(calendar.uid);
        if (platform == 1) {
            FacebookProvider provider = (FacebookProvider) ShareManager.getProvider(this, "Facebook");
            FacebookLoginCallback callback = new FacebookLoginCallback(this, provider);
            provider.setListener(callback);
            if (provider.isAuthorized()) {
                callback.onComplete(provider, 0, null);
            } else {
                provider.authorize();
            }
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * Records the signed-in account (its calendar uid "platform#userId") on the birthday calendar.
     */
    void updateAccountCalendar(String accountUid) {
        String[] parts = CalendarShareUtils.splitKey(accountUid);
        CalendarHelper.bindThirdPlatformUid(this, calendar, 1, parts[1]);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
