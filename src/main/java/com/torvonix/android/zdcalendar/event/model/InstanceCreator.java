package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InstanceCreator implements Parcelable.Creator<Instance> {

	@Override
	public final Instance createFromParcel(Parcel parcel) {
		Instance instance = new Instance();
		instance.event = parcel.readParcelable(Event.class.getClassLoader());
		instance.time = parcel.readLong();
		return instance;
	}

	@Override
	public final Instance[] newArray(int size) {
		return new Instance[size];
	}
}
