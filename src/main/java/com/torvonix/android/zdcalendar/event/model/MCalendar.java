/*
 * Parcelable, cloneable calendar entry with an id, account name, account type, display name and
 * extra info. Sorting groups by account type, then account name, then display name. Equality uses
 * id, account name and account type, and hashCode uses the id alone, so equal objects share a
 * hash.
 */
package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MCalendar implements Parcelable, Cloneable, Comparable {
	public static final Parcelable.Creator<MCalendar> CREATOR = new MCalendarCreator();

	public long id = -1L;

	public String accountName;
	public String accountType;
	public String displayName; // 日历名
	public String extraInfo;

	/**
	 * A null string sorts before any non-null string, and two nulls compare equal.
	 */
	private static int compareStrings(String first, String second) {
		if (first == null)
			return second == null ? 0 : -1;
		if (second == null)
			return 1;
		return first.compareTo(second);
	}

	/**
	 * A shallow clone is enough because every field is a primitive or an immutable String.
	 */
	public final MCalendar copy() {
		try {
			return (MCalendar) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	// within one account, the calendar whose display name equals the account name sorts first
	@Override
	public int compareTo(Object object) {
		MCalendar other = (MCalendar) object;
		int i = compareStrings(this.accountType, other.accountType);
		if (i == 0) {
			i = compareStrings(this.accountName, other.accountName);
			if (i == 0)
				if (TextUtils.equals(this.accountName, this.displayName)) {
					if (TextUtils.equals(other.accountName, other.displayName))
						i = 0;
					else
						i = -1;
				} else if (TextUtils.equals(other.accountName, other.displayName)) {
					i = 1;
				} else {
					// When neither display name equals its account name, the display names decide
					// the order.
					i = compareStrings(this.displayName, other.displayName);
				}
		}
		return i;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object object) {
		boolean equal = true;
		if (object == this)
			return equal;
		if (!(object instanceof MCalendar)) {
			equal = false;
		} else {
			MCalendar other = (MCalendar) object;
			if ((this.id != other.id) || (!this.accountName.equals(other.accountName))
					|| (!this.accountType.equals(other.accountType))) {
				equal = false;
			}
		}
		return equal;
	}

	@Override
	public int hashCode() {
		// Narrows the long id to int; objects that are equal by equals share an id and thus a
		// hash.
		return (int) this.id;
	}

	@Override
	public String toString() {
		Object[] objects = new Object[4];
		objects[0] = Long.valueOf(this.id);
		objects[1] = this.displayName;
		objects[2] = this.accountName;
		objects[3] = this.accountType;
		return String.format("MCalendar[id=%d, name=%s, accountName=%s, accountType=%s]", objects);
	}

	/**
	 * MCalendarCreator reads the fields back in this exact order.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(this.id);
		parcel.writeString(this.accountName);
		parcel.writeString(this.accountType);
		parcel.writeString(this.displayName);
		parcel.writeString(this.extraInfo);
	}
}
