package com.torvonix.android.zdcalendar.googleauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.caldav.CaldavPrefs;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.CaldavSyncService;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import java.util.Set;

/**
 * Signs the device's Google accounts in for the CalDAV sync through the account store: each is
 * asked for an OAuth token of the calendar scope (the system asks the user once). An account that
 * gives one is kept as a calendar account ("com.google" joined with its name), bound to the Google
 * calendar as pending, and the CalDAV sync starts.
 */
public final class GoogleAuthFlow {
    static final String ACCOUNT_TYPE = "com.google";
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/calendar";

    /** The outcome of one token request. */
    public interface TokenCallback {
        void onError(String msg);

        void onTokenReceived(String accountName, String accessToken, String clientId, long expiresInSeconds);
    }

    private GoogleAuthFlow() {
    }

    public static void authorize(Context context) {
        startGoogleAuthorize(context, null);
    }

    /** Binds the accounts that sign in to calendar (the Google calendar when null). */
    public static void startGoogleAuthorize(Context context, final ZCalendar calendar) {
        final Context app = context.getApplicationContext();
        for (Account account : AccountManager.get(app).getAccountsByType(ACCOUNT_TYPE)) {
            requestToken(app, account.name, new TokenCallback() {
                @Override
                public void onError(String msg) {
                }

                @Override
                public void onTokenReceived(String accountName, String accessToken, String clientId, long expires) {
                    bind(app, calendar, accountName);
                }
            });
        }
    }

    public static void requestToken(Context context, final String accountName, final TokenCallback callback) {
        AccountManager.get(context).getAuthToken(new Account(accountName, ACCOUNT_TYPE), SCOPE, null, true,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                            if (token != null) {
                                callback.onTokenReceived(accountName, token, null, 3600L);
                            } else {
                                callback.onError("no token for " + accountName);
                            }
                        } catch (Exception e) {
                            callback.onError(e.getMessage());
                        }
                    }
                }, null);
    }

    static void bind(Context context, ZCalendar calendar, String accountName) {
        CalendarStore store = DataProviders.getNoteDao(context);
        String uid = CalendarShareUtils.joinKey(ACCOUNT_TYPE, accountName);
        if (store.getByUid(uid) == null) {
            ZCalendar account = new ZCalendar();
            account.uid = uid;
            account.name = accountName;
            store.upsert(account);
        }
        ZCalendar google = calendar != null ? calendar : CalendarHelper.getGoogleCalendar(context);
        google.status = 0;
        Set<String> uids = CalendarHelper.getBindUids(google);
        uids.add(uid);
        CalendarHelper.setBindUids(google, uids);
        store.upsert(google);
        CaldavPrefs.getInstance(context).setBinding(ACCOUNT_TYPE, accountName, true);

        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("calendar", google);
        intent.putExtra("ThirdPlatform", 2);
        intent.putExtra("bindingChanged", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        CaldavSyncService.startSync(context);
    }
}
