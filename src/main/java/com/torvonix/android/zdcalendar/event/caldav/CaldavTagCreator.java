package com.torvonix.android.zdcalendar.event.caldav;

import android.os.Parcel;
import android.os.Parcelable;

final class CaldavTagCreator implements Parcelable.Creator<CaldavTag> {

	@Override
	public final CaldavTag createFromParcel(Parcel parcel) {
		CaldavTag tag = new CaldavTag();
		tag.ctag = parcel.readString();
		tag.path = parcel.readString();
		tag.displayName = parcel.readString();
		tag.icalData = parcel.readString();
		tag.href = parcel.readString();
		tag.etag = parcel.readString();
		tag.eventId = parcel.readString();
		tag.key = parcel.readString();
		return tag;
	}

	@Override
	public final CaldavTag[] newArray(int size) {
		return new CaldavTag[size];
	}
}
