/*
 * Handles the end of a Facebook login for the birthday service. On success it loads the calendar
 * keyed by the logged-in user and upserts it, and it can also refresh the account calendar. The
 * cancel, error and success paths all end by stopping the service.
 */
package com.torvonix.android.zdcalendar.service;

import android.content.Context;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import java.util.Map;

final class FacebookLoginCallback implements ShareListener {
    private final FacebookProvider provider;
    private final BirthdayAccountCalendarHandleSevice service;

    FacebookLoginCallback(BirthdayAccountCalendarHandleSevice sevice, FacebookProvider provider) {
        this.service = sevice;
        this.provider = provider;
    }

    @Override
    public final void onCancel() {
        this.service.stopSelf();
    }

    @Override
    public final void onError(ShareManager manager, int code, Throwable error) {
        this.service.stopSelf();
    }

    @Override
    public final void onComplete(ShareManager manager, int action, Map<String, Object> map) {
        // The user id comes from the provider's auth info after login. It is joined with the
        // "com.facebook" prefix into the key used for both loading and updating.
        String id = this.provider.getAuthInfo().get("user_id");
        String commonId = CalendarShareUtils.joinKey("com.facebook", id);

        Context context = this.service.getApplicationContext();
        ZCalendar calendar = CalendarShareUtils.loadCalendar(context, commonId);

        this.service.calendarManager.upsert(calendar);

        if (this.service.updateBirthdayCalendar) {
            this.service.updateAccountCalendar(commonId);
        }

        // Stopping comes last so the upsert and any account update run first.
        this.service.stopSelf();
    }
}
