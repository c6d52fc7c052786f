/*
 * Reads calendars from the platform calendar content provider through Calendars.CONTENT_URI and
 * PROJECTION, sorted by _id, and turns each row into an MCalendar. Every public method goes
 * through query. The list-returning methods share queryCalendars, which gives an immutable empty
 * list when the cursor is null or has no rows. filterSelected and loadSelected cut the saved
 * "SelectedCalendars" preference down to ids that still exist in the provider and report the
 * outcome as a small status code.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.event.CalendarProvider.Calendars;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class CalendarLoader {
	private Context context;
	
	/**
	 * Private, so instances come only from create, which sets the context every query needs.
	 */
	private CalendarLoader() {
	}

	public static CalendarLoader create(Context context) {
		CalendarLoader loader = new CalendarLoader();
		loader.context = context;
		return loader;
	}
	
	/**
	 * Reads by column position, so it relies on PROJECTION listing id, account type, account name
	 * and display name first and in that order.
	 */
	private static MCalendar readCalendar(final Cursor cursor) {
		final MCalendar mCalendar = new MCalendar();
		mCalendar.id = cursor.getLong(0);
		mCalendar.accountType = cursor.getString(1);
		mCalendar.accountName = cursor.getString(2);
		mCalendar.displayName = cursor.getString(3);
		return mCalendar;
	}

	private List<MCalendar> queryCalendars(final String where,
			final String[] selectionArgs) {
		final Cursor cursor = query(where, selectionArgs);
		if (cursor == null) {
			return Collections.emptyList();
		}

		List<MCalendar> calendarList = new ArrayList<MCalendar>();
		while (cursor.moveToNext()) {
			calendarList.add(readCalendar(cursor));
		}

		cursor.close();
		return calendarList.isEmpty() ? Collections.<MCalendar> emptyList()
				: calendarList;
	}

	private Cursor query(final String selection,
			final String[] selectionArgs) {
		return context.getContentResolver().query(Calendars.CONTENT_URI,
				Calendars.PROJECTION, selection, selectionArgs,
				"_id ASC");
	}

	/**
	 * Returns 3 when the provider is unavailable or the query fails, 0 for an empty selection, 4
	 * when the provider holds no calendars, and otherwise 1 or 2 after pruning.
	 */
	public final int filterSelected(final String[] ids) {
		if (!GlobalPrefs.hasCalendarProvider(context)) {
			return 3;
		}

		if (ids.length == 0) {
			return 0;
		}

		final Cursor cursor = query(null, null);
		if (cursor == null) {
			return 3;
		}

		// count is the provider total, which the result later compares with the size of the
		// surviving selection.
		final int count = cursor.getCount();
		final Set<String> idSet = new HashSet<String>();
		while (cursor.moveToNext()) {
			idSet.add(String.valueOf(cursor.getLong(0)));
		}
		cursor.close();

		if (count == 0) {
			return 4;
		}

		final List<String> selList = new ArrayList<String>(ids.length);
		Collections.addAll(selList, ids);
		final Iterator<String> iterator = selList.iterator();
		boolean changed = false;
		while (iterator.hasNext()) {
			if (!idSet.contains(iterator.next())) {
				iterator.remove();
				changed = true;
			}
		}

		// The preference is written only when at least one id was dropped.
		if (changed) {
			String[] kept = new String[selList.size()];
			selList.toArray(kept);
			GlobalPrefs.saveStringArrayPref(context, "SelectedCalendars", kept);
		}

		// Example: with provider ids 1,2,3 and selection {"1","5"}, "5" is removed, ["1"] is
		// saved, and 1 != 3 gives 1. The selection {"1","2","3"} keeps all three and gives 2.
		return selList.size() != count ? 1 : 2;
	}

	public final List<MCalendar> loadAll() {
		return queryCalendars(null, null);
	}

	public final List<MCalendar> loadByIds(final long... ids) {
		if (ids.length <= 0) {
			return Collections.<MCalendar> emptyList();
		}

		// The ids are longs appended straight into the clause, so {4,7} gives "_id=4 OR _id=7".
		final StringBuilder where = new StringBuilder();
		where.append("_id=").append(ids[0]);
		for (int i = 1; i < ids.length; ++i) {
			where.append(" OR _id=").append(ids[i]);
		}

		return queryCalendars(where.toString(), null);
	}

	public final List<MCalendar> loadAboveStatus() {
		// The threshold is bound as the string "200" through the selection argument.
		return queryCalendars(Calendars.ACCESS_LEVEL + ">?",
				new String[] { Integer.toString(200) });
	}

	public final int count() {
		final Cursor cursor = query(null, null);
		if (cursor == null) {
			return 0;
		}

		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public final Map<String, List<MCalendar>> groupByKey() {
		final Cursor cursor = query(null, null);
		if (cursor == null) {
			return Collections.emptyMap();
		}

		// The TreeMap keeps groups sorted by account name, and each group keeps its calendars in
		// the cursor's _id order.
		Map<String, List<MCalendar>> resultMap = new TreeMap<String, List<MCalendar>>();

		while (cursor.moveToNext()) {
			MCalendar calendar = readCalendar(cursor);
			String key = calendar.accountName;
			List<MCalendar> calendars = resultMap.get(key);
			if (calendars == null) {
				calendars = new ArrayList<MCalendar>(1);
				resultMap.put(key, calendars);
			}
			calendars.add(calendar);
		}

		cursor.close();
		return resultMap.isEmpty() ? Collections
				.<String, List<MCalendar>> emptyMap() : resultMap;
	}

	/**
	 * Passes the stored selection through filterSelected, which may rewrite it.
	 */
	public final int loadSelected() {
		return filterSelected(GlobalPrefs.getStringArrayPref(context,
				"SelectedCalendars"));
	}
}
