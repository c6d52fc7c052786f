package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One occurrence of an event: the event and the time this occurrence begins. Sorted by time.
 */
public class Instance implements Parcelable, Comparable<Instance> {
	public static final Parcelable.Creator<Instance> CREATOR = new InstanceCreator();

	public Event event;
	public long time; // begin of this occurrence, millis

	@Override
	public int compareTo(Instance other) {
		return time < other.time ? -1 : (time == other.time ? 0 : 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(event, flags);
		out.writeLong(time);
	}

	@Override
	public String toString() {
		return "Instance[time=" + time + ", event=" + event + "]";
	}
}
