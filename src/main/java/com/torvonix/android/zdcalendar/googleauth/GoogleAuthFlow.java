package com.torvonix.android.zdcalendar.googleauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.caldav.CaldavPrefs;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import java.util.Set;

/**
 * Authorizes Google calendars for CalDAV sync through the device's Google accounts: each account
 * is kept as a calendar account ("com.google" joined with its name), its key is bound to the Google
 * calendar, it is marked as binding and the CalDAV sync starts, which asks AccountManager for the
 * OAuth token.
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
		startGoogleAuthorize(context, null);
	}

	/** Binds each account (its calendar row, its key on calendar: the Google calendar when null). */
	public static void startGoogleAuthorize(Context context, ZCalendar calendar) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
			intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {ACCOUNT_TYPE});
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		CaldavPrefs prefs = CaldavPrefs.getInstance(context);
		CalendarStore store = DataProviders.getCalendarStore(context);
		ZCalendar google = calendar != null ? calendar : CalendarHelper.getGoogleCalendar(context);
		Set<String> uids = CalendarHelper.getBindUids(google);
		for (Account account : accounts) {
			ZCalendar row = CalendarShareUtils.loadCalendar(context, CalendarShareUtils.joinKey(ACCOUNT_TYPE, account.name));
			row.name = account.name;
			store.upsert(row);
			uids.add(row.uid);
			prefs.setBinding(ACCOUNT_TYPE, account.name, true);
		}
		google.status = 0;
		CalendarHelper.setBindUids(google, uids);
		store.upsert(google);
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		intent.putExtra("calendar", google);
		intent.putExtra("ThirdPlatform", 2);
		intent.putExtra("bindingChanged", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		CaldavManager.getInstance(context).syncAll();
	}
}
