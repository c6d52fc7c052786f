/*
 * Collects the content URIs and column names for the system calendar provider, choosing them once
 * at class load from the running SDK level. The authority is "com.android.calendar" on Froyo and
 * later and "calendar" before it. The column interfaces give the newer names from Ice Cream
 * Sandwich on and the older names before that. The table classes implement those interfaces so
 * their constants and projections read the chosen names, and CalendarAlertBlocker queries
 * CalendarAlerts.CONTENT_URI.
 */
package com.torvonix.android.zdcalendar.event;

import android.net.Uri;

public final class CalendarProvider {

	/**
	 * Public and not final, yet each nested class builds its CONTENT_URI from this value when that
	 * class is first loaded, so a later assignment does not change URIs already built.
	 */
	public static String authority;

	static {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			authority = "com.android.calendar";
		} else {
			authority = "calendar";
		}
	}

	protected interface CalendarColumns {
		public static final String DISPLAY_NAME = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
				"calendar_displayName" : "displayName";

		/**
		 * The access level for the user if this calendar has been shared with
		 * them.
		 */
		public static final String ACCESS_LEVEL = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
				"calendar_access_level" : "access_level";
	}

	protected interface SyncColumns {
		public static final String ACCOUNT_NAME = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
				"account_name" : "_sync_account";

		public static final String ACCOUNT_TYPE = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
				"account_type" : "_sync_account_type";
	}

	protected interface OriginalEventColumns {
		public static final String ORIGINAL_ID = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
				"original_id" : "originalEvent";
	}

	// ---------------------------------------------------------------
	//
	// calendars table
	//
	// ---------------------------------------------------------------
	public static final class Calendars implements CalendarColumns,
			SyncColumns {

		/**
		 * The content:// style URL for this table
		 */
		public final static Uri CONTENT_URI = Uri.parse("content://"
				+ authority + "/calendars");

		/**
		 * Cursors read with this projection see _id at index 0, then account type, account name
		 * and display name at indexes 1 to 3.
		 */
		public static final String[] PROJECTION = new String[] { "_id",
				SyncColumns.ACCOUNT_TYPE, SyncColumns.ACCOUNT_NAME,
				CalendarColumns.DISPLAY_NAME };

		/**
		 * Holds the same version-dependent name as DISPLAY_NAME.
		 */
		public static final String DISPLAY_NAME2 = CalendarColumns.DISPLAY_NAME;

	}

	// ---------------------------------------------------------------
	//
	// events table
	//
	// ---------------------------------------------------------------
	public static final class Events implements CalendarColumns,
			SyncColumns, OriginalEventColumns {

		public final static Uri CONTENT_URI = Uri.parse("content://"
				+ authority + "/events");

		public final static Uri EXCEPTION_URI = Uri.parse("content://"
				+ authority + "/exception");
		/**
		 * Column order fixes cursor indexes: _id is 0, calendar_id 1, dtstart 4, allDay 8, rrule
		 * 9, title 10, lastDate 17 and the display name last at 18; inserting or moving a column
		 * shifts every later index.
		 */
		public static final String[] PROJECTION = new String[] { "_id",
				"calendar_id", SyncColumns.ACCOUNT_TYPE,
				SyncColumns.ACCOUNT_NAME, "dtstart",
				"dtend",
				"duration", "eventTimezone", "allDay",
				"rrule", "title", "description",
				CalendarColumns.ACCESS_LEVEL,
				"ownerAccount", "organizer", "guestsCanModify",
				OriginalEventColumns.ORIGINAL_ID,
				"lastDate",
				CalendarColumns.DISPLAY_NAME
		};

	}

	public static final class Reminders implements OriginalEventColumns {
		public final static Uri CONTENT_URI = Uri.parse("content://"
				+ authority + "/reminders");

		/**
		 * Index 0 is _id, 1 is event_id and 2 is minutes.
		 */
		public static final String[] PROJECTION = new String[] { "_id",
				"event_id", "minutes" };
	}

	// ---------------------------------------------------------------
	//
	// calendar_alerts table
	//
	// ---------------------------------------------------------------
	public static final class CalendarAlerts implements CalendarColumns,
			OriginalEventColumns {

		/**
		 * The content:// style URL for this table
		 */
		public final static Uri CONTENT_URI = Uri.parse("content://"
				+ authority + "/calendar_alerts");

		/**
		 * The content:// style URL for this table, queried by instance.
		 */
		public final static Uri INSTANCE_URI = Uri.parse("content://"
				+ authority + "/calendar_alerts/by_instance");
	}

}
