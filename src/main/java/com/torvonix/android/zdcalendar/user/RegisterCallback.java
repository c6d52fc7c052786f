/*
 * Completes phone registration started from an SMS code. On success it logs stats, starts
 * CalendarSyncService, clears a pending flag if set, broadcasts an account-change intent carrying
 * PhoneRegistered=true, notifies the user and records the registered phone. Errors and
 * cancellation are ignored.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Intent;

import com.torvonix.android.zdcalendar.NotificationHelper;
import com.torvonix.android.zdcalendar.config.CalendarSettings;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.stat.EventStats;
import com.torvonix.android.zdclock.model.AccountInfo;

final class RegisterCallback implements UserInfoCallback {

    final SmsAuthManager manager;
    final String phone;

    RegisterCallback(SmsAuthManager manager, String phone) {
        this.manager = manager;
        this.phone = phone;
    }

    @Override
    public final void onCancelled() {
    }

    @Override
    public final void onError(int errorCode) {
    }

    @Override
    public final void onSuccess(AccountInfo accountInfo) {

        boolean comesFromCover = CalendarSettings.getInt(manager.context, "RegisterComeFrom", 0) == 1;
        EventStats.logEvent("注册流程", "手机注册成功", comesFromCover ? "封面引导" : "侧边栏");
        // A second event records the registration channel separately from the source split logged
        // just above.
        EventStats.logEvent("注册流程", "注册成功分布", "手机后台");
        Intent intent = new Intent(manager.context, CalendarSyncService.class);
        manager.context.startService(intent);
        if (CalendarSettings.hasPendingFlag(manager.context)) {
            CalendarSettings.clearPendingFlag(manager.context);
        }

        // Receivers must register for this exact action string; the extra tells them the change
        // came from phone registration.
        intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        intent.putExtra("PhoneRegistered", true);
        android.support.v4.a.c.a(manager.context).a(intent);
        NotificationHelper.notifyPhoneRegistered(manager.context);

        CalendarSettings.setRegisteredPhone(manager.context, phone);
    }
}
