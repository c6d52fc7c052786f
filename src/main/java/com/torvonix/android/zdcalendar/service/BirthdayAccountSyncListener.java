/*
 * Listens to an account share operation for the birthday calendar service. On success it builds
 * the calendar type from the provider's user id, saves the matching calendar and may sync it.
 * Every callback stops the service.
 */
package com.torvonix.android.zdcalendar.service;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.Map;

final class BirthdayAccountSyncListener implements com.torvonix.android.common.share.ShareListener {

    final BirthdayAccountCalendarHandleSevice birthdayService;
    final com.torvonix.android.common.share.provider.account.AccountProvider accountProvider;

    BirthdayAccountSyncListener(BirthdayAccountCalendarHandleSevice birthdayService,
            com.torvonix.android.common.share.provider.account.AccountProvider accountProvider) {
        this.birthdayService = birthdayService;
        this.accountProvider = accountProvider;
    }

    @Override
    public final void onStarted() {
        // The service is already told to stop when the operation starts, and success and error
        // stop it again later.
        birthdayService.stopSelf();
    }

    @Override
    public final void onError(com.torvonix.android.common.share.ShareService service, int syncNumber, Throwable e) {
        birthdayService.stopSelf();
    }

    @Override
    public final void onSuccess(com.torvonix.android.common.share.ShareService service, int syncNumber, Map<String, Object> bundle) {
        // The calendar type combines a fixed account type with the provider's user id, so each
        // account maps to its own calendar.
        String calendarType = com.torvonix.android.zdcalendar.util.AccountCalendarUtils.buildCalendarType(
                "com.facebook", accountProvider.getUserInfo().get("user_id"));

        ZCalendar calendar = com.torvonix.android.zdcalendar.util.AccountCalendarUtils.getCalendar(
                birthdayService.getApplicationContext(), calendarType);

        birthdayService.calendarManager.save(calendar);

        // Sync type 1 is requested only when the service's syncEnabled flag is set, but the
        // calendar is saved either way.
        if (birthdayService.syncEnabled) {
            birthdayService.syncCalendar(1, calendarType);
        }

        birthdayService.stopSelf();
    }
}
