/*
 * Rebuilds an MCalendar from a Parcel, reading id, account name, account type, display name and
 * extra info in the order MCalendar.writeToParcel writes them. Changing one side alone shifts
 * every later field.
 */
package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MCalendarCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		MCalendar calendar = new MCalendar();
		calendar.id = parcel.readLong();
		calendar.accountName = parcel.readString();
		calendar.accountType = parcel.readString();
		calendar.displayName = parcel.readString();
		calendar.extraInfo = parcel.readString();
		return calendar;
	}

	@Override
	public final Object[] newArray(int size) {
		return new MCalendar[size];
	}
}
