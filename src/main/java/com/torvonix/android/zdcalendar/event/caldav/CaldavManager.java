package com.torvonix.android.zdcalendar.event.caldav;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.calendars.CaldavTagStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.service.CaldavSyncService;

import java.util.Collections;
import java.util.List;

/**
 * The app's view of its CalDAV accounts: what is bound or being bound, which calendars an account
 * has (CaldavPrefs), which local events wait to be sent (CaldavTagStore), and starting the sync
 * (CaldavSyncService). An account is bound once its calendars are known; it is pending while the
 * binding runs.
 */
public final class CaldavManager {
	private static CaldavManager instance;
	private final Context context;
	private final CaldavPrefs prefs;

	private CaldavManager(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = CaldavPrefs.getInstance(this.context);
	}

	public static synchronized CaldavManager getInstance(Context context) {
		if (instance == null) {
			instance = new CaldavManager(context);
		}
		return instance;
	}

	/** Syncs every bound account with its server. */
	public final void syncAll() {
		CaldavSyncService.startAllAccountSync(context);
	}

	public final boolean isBound(String accountType, String accountName) {
		return !prefs.listCalendars(accountType, accountName).isEmpty();
	}

	public final boolean isPending(String accountType, String accountName) {
		return prefs.isBinding(accountType, accountName);
	}

	public final boolean isSyncing(String accountType, String accountName) {
		return prefs.isSyncing(accountType, accountName);
	}

	/** The account's calendar to write to, or null when the account has none. */
	public final MCalendar getAccount(String accountType, String accountName) {
		return prefs.getCalendar(accountType, accountName);
	}

	/** The account's calendar holding path (else the last chosen one, see CaldavPrefs). */
	public final CaldavCalendar getCalendar(String accountType, String accountName, String path) {
		return prefs.selectCalendar(accountType, accountName, path);
	}

	public final List<CaldavCalendar> getCalendars(String accountType, String accountName) {
		return prefs.listCalendars(accountType, accountName);
	}

	/** Gives the calendar a ctag no server has, so the next sync takes it up again. */
	public final void markChanged(MCalendar calendar, String state) {
		prefs.updateCtag(calendar, state);
	}

	/** Marks the event's CalDAV copy ("added", "changed", "deleted") for the next sync. */
	public final void setEventState(String eventId, String state) {
		CaldavTagStore store = DataProviders.getCaldavTagStore(context);
		CaldavTag tag = store.findByEventId(eventId);
		if (tag != null) {
			store.updateSyncState(Collections.singletonList(tag), state);
		}
	}

	/** Remembers the calendar last chosen for new events of the account. */
	public final void saveSelectedAccount(String accountType, String accountName, String path) {
		prefs.setLastSelected(accountType, accountName, path);
	}
}
