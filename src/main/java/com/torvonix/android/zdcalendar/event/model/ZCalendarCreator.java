package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the fields in the order ZCalendar.writeToParcel writes them.
 */
final class ZCalendarCreator implements Parcelable.Creator<ZCalendar> {

	@Override
	public final ZCalendar createFromParcel(Parcel parcel) {
		ZCalendar calendar = new ZCalendar();
		calendar.id = parcel.readLong();
		calendar.uid = parcel.readString();
		calendar.name = parcel.readString();
		calendar.status = parcel.readInt();
		calendar.color = parcel.readInt();
		calendar.showLunar = parcel.readInt() == 1;
		calendar.showFestival = parcel.readInt() == 1;
		calendar.showWorkday = parcel.readInt() == 1;
		calendar.type = parcel.readInt();
		calendar.category = parcel.readInt();
		calendar.order = parcel.readLong();
		calendar.updateTime = parcel.readLong();
		calendar.createTime = parcel.readLong();
		calendar.serverId = parcel.readLong();
		calendar.origin = parcel.readString();
		calendar.iconUrl = parcel.readString();
		calendar.backgroundUrl = parcel.readString();
		calendar.description = parcel.readString();
		calendar.setSettingJson(parcel.readString());
		calendar.setThirdPartyJson(parcel.readString());
		return calendar;
	}

	@Override
	public final ZCalendar[] newArray(int size) {
		return new ZCalendar[size];
	}
}
