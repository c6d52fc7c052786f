/*
 * Event types exchanged as lower-case strings. fromString upper-cases its input with Locale.ROOT
 * and maps an unknown name or null to UNKNOWN. toWireName turns FIRST_QUARTILE into
 * "first_quartile", which fromString reads back.
 */
package com.elderix.sdk.params;

import java.util.Locale;

public enum RequestType
{
	UNKNOWN, REGISTER, UPGRADE, OPEN, CLOSE, BACKGROUND_FETCH, FETCH, IMPRESSION, CLICK, VIDEO_VIEW,
	REMOVE, MUTE, UNMUTE, REPLAY, CLICK_TRACKING,
	START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE,
	SKIP, AD_REQUEST, MULTI;

	public static RequestType fromString (String eventName)
	{
		RequestType result = null;

		try
		{
			result = RequestType.valueOf (eventName.toUpperCase (Locale.ROOT));
		}
		catch (Exception e)
		{
			result = UNKNOWN;
		}

		return result;
	}

	public static String toWireName (RequestType eventType)
	{
		return eventType.toString ().toLowerCase (Locale.ROOT);
	}
}
