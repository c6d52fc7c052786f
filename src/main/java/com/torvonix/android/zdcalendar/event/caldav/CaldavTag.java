package com.torvonix.android.zdcalendar.event.caldav;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Equality and hashing use only ctag and path, so tags that differ only in name or iCal data
 * compare equal.
 */
public class CaldavTag implements Parcelable, Cloneable {
	/**
	 * 日历中的ctag
	 */
	public String ctag;

	/**
	 * 日历中的path
	 */
	public String path;

	public String displayName, icalData, description;

	/**
	 * 事件的ics路径 (sync_data1), its etag or sync marker (sync_data2: added, changed, deleted,
	 * uploaded), the local event id, the calendar key it belongs to and the key it moves to.
	 */
	public String href, etag, eventId, key;

	/**
	 * CREATOR must read fields in this same order.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(ctag);
		out.writeString(path);
		out.writeString(displayName);
		out.writeString(icalData);
		out.writeString(href);
		out.writeString(etag);
		out.writeString(eventId);
		out.writeString(key);
	}

	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CaldavTag> CREATOR = new CaldavTagCreator();

	public boolean equals(Object obj) {
		boolean eq = false;
		if (obj == this) {
			eq = true;
		} else if (obj instanceof CaldavTag) {
			CaldavTag other = (CaldavTag) obj;
			boolean ctagEq = other.ctag == ctag || ctag != null
					&& ctag.equals(other.ctag);
			boolean pathEq = other.path == path || path != null
					&& path.equals(other.path);
			eq = ctagEq && pathEq;
		}
		return eq;
	}

	public int hashCode() {
		int h1 = 0;
		if (ctag != null) {
			h1 = ctag.hashCode();
		}
		int h2 = 0;
		if (path != null) {
			h2 = path.hashCode();
		}
		// Computes 31 * h1 + h2, with a null field contributing 0.
		final int h = h1 * 0x1f + h2;
		return h;
	}

	/**
	 * Shallow copy; the strings are shared.
	 */
	public final CaldavTag copy() {
		try {
			return (CaldavTag) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	public Object clone() {
		return copy();
	}

	/**
	 * The calendar key a CalDAV calendar keeps in MCalendar.extraInfo: its path. Empty gives null.
	 */
	public static String parseKey(String extraInfo) {
		return extraInfo == null || extraInfo.length() == 0 ? null : extraInfo;
	}

	/**
	 * A new tag for an event of the calendar whose extraInfo is given; its ics path is the
	 * calendar's until the sync gives it UID.ics (CaldavTagStore.updateIcsPaths).
	 */
	public static CaldavTag parse(String extraInfo) {
		CaldavTag tag = new CaldavTag();
		tag.key = parseKey(extraInfo);
		tag.path = tag.key;
		tag.href = tag.key;
		return tag;
	}

	public static String markAdded(String icalUID) {
		return icalUID + "added";
	}
}
