/*
 * Stores CalDAV calendar lists and per-account flags in one private SharedPreferences file, with
 * each entry keyed by account type and name joined by an underscore. saveCalendars writes a
 * calendar list as a JSON array and listCalendars reads it back. selectCalendar and getCalendar
 * pick one calendar from that list, while updateCtag and setLastSelected write the values that are
 * compared later. Every write commits at once, and clearAll drops the whole file.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.model.MCalendar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class CaldavPrefs {
	/**
	 * Suffixes appended to the account key: for type a and account b, the list lives under a_b and
	 * the binding flag under a_b_IsBinding.
	 */
	private static final String COLUMN_IS_BINDING = "_IsBinding";
	private static final String COLUMN_IS_SYNCING = "_IsSyncing";
	private static final String COLUMN_LAST_SELECTED = "_LastSelected";

	private static CaldavPrefs instance;
	private Context context;

	/**
	 * Keeps the application context, so the singleton does not hold on to whatever context first
	 * created it; later getInstance calls ignore their argument.
	 */
	private CaldavPrefs(Context context) {
		this.context = context.getApplicationContext();
	}

	public static CaldavPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new CaldavPrefs(context);
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("caldav_config",
				Context.MODE_PRIVATE);
	}

	public final void setBinding(String accountType, String accountName,
			boolean isBinding) {
		getPrefs().edit()
				.putBoolean(buildKey(accountType, accountName) + COLUMN_IS_BINDING,
						isBinding).commit();
	}

	public final boolean isBinding(String accountType, String accountName) {
		return getPrefs().getBoolean(buildKey(accountType, accountName) + COLUMN_IS_BINDING,
				false);
	}

	public final void setSyncing(String accountType, String accountName,
			boolean isSyncing) {
		getPrefs().edit()
				.putBoolean(buildKey(accountType, accountName) + COLUMN_IS_SYNCING,
						isSyncing).commit();
	}

	public final boolean isSyncing(String accountType, String accountName) {
		return getPrefs().getBoolean(buildKey(accountType, accountName) + COLUMN_IS_SYNCING,
				false);
	}

	public final CaldavCalendar selectCalendar(String accountType,
			String accountName, String relatedClctionPath) {
		CaldavCalendar calendar = null;

		final List<CaldavCalendar> calendars = listCalendars(accountType,
				accountName);
		// Picks in order the first calendar whose path is a prefix of relatedClctionPath, then the
		// first whose path prefixes the last selected path, then the first whose display name
		// equals accountName, and finally the first calendar; an empty list gives null.
		if (!calendars.isEmpty()) {
			// 首先要看看是否有包括了 relatedClctionPath 的calendar
			CaldavCalendar ownerCalendar = null;
			if (null != relatedClctionPath) {
				for (CaldavCalendar c : calendars) {
					// A prefix match lets an event's ics path, such as /cal/x/1.ics, find its
					// calendar /cal/x/.
					if (relatedClctionPath.startsWith(c.path)) {
						ownerCalendar = c;
						break;
					}
				}
			}

			// 如果没有，看看是否有上次使用的calendar
			if (ownerCalendar == null) {
				String lastSelectedCalendarPath = getPrefs().getString(
						buildKey(accountType, accountName) + COLUMN_LAST_SELECTED, null);
				if (lastSelectedCalendarPath != null) {
					for (CaldavCalendar c : calendars) {
						if (lastSelectedCalendarPath.startsWith(c.path)) {
							ownerCalendar = c;
							break;
						}
					}
				}
			}

			// 如果还没有，选一个显示名称为`accountName'的calendar
			if (ownerCalendar == null) {
				for (CaldavCalendar c : calendars) {
					if (accountName.equals(c.displayName)) {
						ownerCalendar = c;
						break;
					}
				}
			}

			if (ownerCalendar != null) {
				calendar = ownerCalendar;
			} else {
				// 没有合适的选择第一个
				calendar = calendars.get(0);
			}
		}

		return calendar;
	}

	public final void setLastSelected(String accountType, String accountName,
			String path) {
		getPrefs().edit()
				.putString(buildKey(accountType, accountName) + COLUMN_LAST_SELECTED,
						path).commit();
	}

	public final List<CaldavCalendar> listCalendars(String accountType,
			String accountName) {
		List<CaldavCalendar> list;
		final String key = buildKey(accountType, accountName);
		final String data = getPrefs().getString(key, null);
		if (data == null) {
			// Missing or unparsable data yields an immutable empty list, so callers must not add
			// to it.
			list = Collections.emptyList();
		} else {
			try {
				JSONArray arr = new JSONArray(data);
				int N = arr.length();
				list = new ArrayList<CaldavCalendar>(N);
				for (int i = 0; i < N; i++) {
					JSONObject obj = arr.getJSONObject(i);
					CaldavCalendar c = new CaldavCalendar();
					// Null fields written by saveCalendars come back as JSON null, and the isNull
					// check turns them into a Java null instead of the text null.
					c.path = obj.isNull("path") ? null : obj.optString("path", null);
					c.ctag = obj.isNull("ctag") ? null : obj.optString("ctag", null);
					c.description = obj.isNull("description") ? null : obj.optString("description", null);
					c.displayName = obj.isNull("displayName") ? null : obj.optString("displayName", null);
					list.add(c);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = Collections.emptyList();
			}
		}
		return list;
	}

	public final void updateCtag(MCalendar mcalendar, String ctag) {
		final String type = mcalendar.accountType, account = mcalendar.accountName, path = mcalendar
				.extraInfo;
		boolean dirty = false;

		final List<CaldavCalendar> calendars = listCalendars(type, account);
		for (CaldavCalendar c : calendars) {
			// extraInfo holds the calendar path, so the first calendar whose path prefixes it is
			// updated; nothing is saved unless the ctag actually changed.
			if (path.startsWith(c.path)) {
				if (!TextUtils.equals(c.ctag, ctag)) {
					c.ctag = ctag;
					dirty = true;
				}
				break;
			}
		}
		if (dirty) {
			saveCalendars(type, account, calendars);
		}
	}

	public final void saveCalendars(String accountType, String accountName,
			List<CaldavCalendar> calendars) {
		final String key = buildKey(accountType, accountName);
		String data = null;

		try {
			final JSONStringer stringer = new JSONStringer();
			stringer.array();
			for (CaldavCalendar c : calendars) {
				stringer.object().key("path").value(c.path).key("ctag")
						.value(c.ctag).key("displayName").value(c.displayName)
						.key("description").value(c.description).endObject();
			}
			stringer.endArray();

			data = stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If building the JSON failed, the old entry is removed rather than left in place.
		final SharedPreferences.Editor editor = getPrefs().edit();
		if (data != null) {
			editor.putString(key, data);
		} else {
			editor.remove(key);
		}
		editor.commit();
	}

	public final void clearAll() {
		getPrefs().edit().clear().commit();
	}

	public final MCalendar getCalendar(String accountType, String accountName) {
		// With no related path, only the last-selected, display-name and first-calendar rules
		// apply.
		final CaldavCalendar calendarInfo = selectCalendar(accountType,
				accountName, null);
		return calendarInfo != null ? calendarInfo.toMCalendar(accountType,
				accountName) : null;
	}

	private static String buildKey(String type, String account) {
		return type + '_' + account;
	}
}
