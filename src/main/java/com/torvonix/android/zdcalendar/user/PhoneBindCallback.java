/*
 * Handles the result of a phone-binding request for SmsAuthManager; only success changes stored
 * state, while errors and cancellation are just logged.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.zdcalendar.NotificationHelper;
import com.torvonix.android.zdcalendar.config.CalendarSettings;

final class PhoneBindCallback implements PhoneBindListener {

    final SmsAuthManager manager;

    PhoneBindCallback(SmsAuthManager manager) {
        this.manager = manager;
    }


    @Override
    public final void onSucceed() {
        // On success the stored request phone and SMS content are cleared before the phone-bound
        // notification is shown.
        CalendarSettings.putString((Context) manager.context, "RequestPhone", null);
        CalendarSettings.putString((Context) manager.context, "AuthSmsContent", null);
        NotificationHelper.notifyPhoneBound(manager.context);
        Log.e("test", "onSucceed");
    }

    @Override
    public final void onError(int errorCode) {
        Log.e("test", "errorCode");
    }

    @Override
    public final void onCancelled() {
        Log.e("test", "onCancelled");
    }
}
