/*
 * Holds app-wide constants: the supported date range, the platform SDK level, an empty string
 * array, a list of encoded strings, a default flag array, and the string resource ids for four
 * names.
 */
package com.torvonix.android.zdcalendar.prefs;

import com.torvonix.android.zdcalendar.R;

import java.util.Calendar;

public final class CalendarConstants {

	/**
	 * Calendar months are zero-based, so 11 is December and 1 is February. The set() calls in the
	 * static block leave the time-of-day fields at the moment the class loaded.
	 */
	public static final Calendar maxDate = Calendar.getInstance();
	public static final Calendar minDate = Calendar.getInstance();
	static {
		// 2035-12-31
		maxDate.set(2035, 11, 31);
		// 1902-02-01
		minDate.set(1902, 1, 1);
	}

	/**
	 * Parses the SDK level string once, at class load.
	 */
	public static final int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);

	public static final String[] noStrings = new String[] {};

	public static final String[] encodedEntries = new String[] {
        "Y24uZXRvdWNoLmVjYWxlbmRhcg==", "Y29tLnlvdWxvZnQuY2FsZW5kYXI=", "Y29tLndoZW4uYW5kcm9pZC5jYWxlbmRhcjM2NQ==",
        "Y29tLndoZW4uY29jbw==", "bWUuaXdlZWsucmlsaQ==", "Y29tLmdvb2dsZS5hbmRyb2lkLmNhbGVuZGFy",
        "Y29tLnpkd29ya3MuYW5kcm9pZC56ZGNsb2Nr", "aW0uZWNsb3VkLmVjYWxlbmRhcg==", "Y29tLnRlbmNlbnQubW0=",
        "anAubmF2ZXIubGluZS5hbmRyb2lk", "Y29tLmV2ZXJub3RlLndvcmxk", "Y29tLnNpbmEud2VpYm8=",
        "Y29tLmtmYWN0b3JtZWRpYS5teWNhbGVuZGFybW9iaWxl", "anAuY28uam9ob3NwYWNlLmpvcnRl",
        "Y29tLnlvdWRhby5ub3Rl", "Y29tLnF6b25l", };

	public static final int[] defaultFlags = new int[] {
	    4,
	};
	
	public static final int[] lovedNameResIds = new int[] {
	    R.string.live_loved1_name,
        R.string.live_loved2_name,
        R.string.live_loved3_name,
        R.string.live_loved4_name,
    };
	
}
