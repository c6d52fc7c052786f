package com.torvonix.android.zdcalendar.googleauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.caldav.CaldavPrefs;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

/**
 * Authorizes Google calendars for CalDAV sync through the device's Google accounts: each account
 * is marked as binding and the CalDAV sync starts, which asks AccountManager for the OAuth token.
 * Without a Google account the system screen for adding one opens.
 */
public final class GoogleAuthFlow {
	private static final String ACCOUNT_TYPE = "com.google";

	public interface TokenCallback {
		void onError(String msg);

		void onTokenReceived(String accountName, String accessToken, String clientId,
				long expiresInSeconds);
	}

	public static void authorize(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
			intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {ACCOUNT_TYPE});
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		CaldavPrefs prefs = CaldavPrefs.getInstance(context);
		for (Account account : accounts) {
			prefs.setBinding(ACCOUNT_TYPE, account.name, true);
		}
		CaldavManager.getInstance(context).syncAll();
	}

	public static void startGoogleAuthorize(Context context, ZCalendar calendar) {
		authorize(context);
	}
}
