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
	 * CREATOR must read fields in this same order.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(ctag);
		out.writeString(path);
		out.writeString(displayName);
		out.writeString(icalData);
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

	public static String markAdded(String icalUID) {
		return icalUID + "added";
	}
}
