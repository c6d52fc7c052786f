/*
 * Hands out shared instances of the event stores, the sync manager and the instance builder, each
 * created on first request and kept in static fields. Most are built from the application context.
 * The Android calendar handler is built from the caller's context and is handed each later
 * caller's context, and it takes its calendar list from the SelectedCalendars preference. reset
 * rebuilds the handler and the instance builder, but only those already created, so they pick up a
 * changed selection.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

import java.util.List;

public final class DataProviders {

	private static EventDao eventDao;
	private static CaldavTagStore caldavTagStore;
	private static CalendarStore calendarStore;
	private static CalendarSyncManager syncManager;
	private static EventInstances instances;
	private static AndroidCalendarEventHandler androidCalendarHandler;

	/**
	 * Types 0, 4 and 5 go to the event dao, 1 to the Android calendar handler, and 2 and 3 to the
	 * CalDAV tag store. Any other value throws IllegalArgumentException.
	 */
	public static EventSource getProvider(Context context, int calendarType) {
		switch (calendarType) {
			case 0:
			case 4:
			case 5:
				return getEventDao(context);
			case 1:
				return getAndroidCalendarHandler(context);
			case 2:
			case 3:
				return getCaldavTagStore(context);
			default:
				throw new IllegalArgumentException();
		}
	}
	
	public static AndroidCalendarEventHandler getAndroidCalendarHandler(Context context) {
		if (androidCalendarHandler == null) {
			loadCalendars(context);
		} else {
			androidCalendarHandler.setContext(context);
		}
		
		return androidCalendarHandler;
	}

	public static EventDao getEventDao(Context context) {
		if (eventDao == null) {
			eventDao = new EventDao(context.getApplicationContext());
		}
		
		return eventDao;
	}
	
	public static CaldavTagStore getCaldavTagStore(Context context) {
		if (caldavTagStore == null) {
			caldavTagStore = new CaldavTagStore(context.getApplicationContext());
		}
		
		return caldavTagStore;
	}

	public static CalendarStore getCalendarStore(Context context) {
		if (calendarStore == null) {
			calendarStore = new CalendarStore(context.getApplicationContext());
		}
		
		return calendarStore;
	}
	
	public static CalendarSyncManager getSyncManager(Context context) {
		if (syncManager == null) {
			syncManager = new CalendarSyncManager(context.getApplicationContext());
		}
		
		return syncManager;
	}
	
	public static EventInstances getInstances(Context context) {
		if (instances == null) {
			createInstances(context.getApplicationContext());
		}
		
		return instances;
	}
	
	public static void reset(Context context) {
		if (androidCalendarHandler != null) {
			loadCalendars(context);
		}
		if (instances != null) {
			// Unlike getInstances, this rebuilds from the context passed in, not from its
			// application context.
			createInstances(context);
		}
	}

	private static void createInstances(Context context) {
		// Going through the getters creates the handler and the event dao if they are missing, so
		// the builder shares the instances current at that moment.
		instances = new EventInstances(context, getAndroidCalendarHandler(context), getEventDao(context));
	}

	private static void loadCalendars(Context context) {
		final String[] selectedCalendars = GlobalPrefs.getStringArrayPref(context, "SelectedCalendars");
		final long[] ids = new long[selectedCalendars.length];
		int i = 0;
		
		for (String idStr : selectedCalendars) {
			// Each stored id must parse as a long, otherwise NumberFormatException propagates; an
			// empty preference passes an empty id array to the loader.
			ids[i++] = Long.parseLong(idStr);
		}
		
		final List<MCalendar> calendars = CalendarLoader.create(context).loadByIds(ids);
		androidCalendarHandler = new AndroidCalendarEventHandler(context, calendars.toArray(new MCalendar[calendars.size()]));
	}

}
