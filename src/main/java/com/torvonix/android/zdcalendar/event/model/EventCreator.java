package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;

import java.util.Date;

final class EventCreator implements Parcelable.Creator<Event> {

	@Override
	public final Event createFromParcel(Parcel parcel) {
		Event e = new Event();
		String[] s = parcel.createStringArray();
		int i = 0;
		e.id = s[i++];
		e.uid = s[i++];
		e.uuid = s[i++];
		e.title = s[i++];
		e.label = s[i++];
		e.summary = s[i++];
		e.description = s[i++];
		e.location = s[i++];
		e.attendees = s[i++];
		e.extendedProps = s[i++];
		e.remoteId = s[i++];
		e.duration = s[i++];
		e.timeZone = s[i++];
		e.rrule = s[i++];
		e.calendarUid = s[i++];
		e.content = s[i++];
		e.extra = s[i++];
		e.sound = s[i++];
		e.groupKey = s[i++];
		e.syncData1 = s[i++];
		e.clockUid = s[i++];
		e.eventOrigin = s[i++];
		e.idInOrigin = s[i++];
		e.extraText1 = s[i++];
		e.extraText2 = s[i++];
		e.extraText3 = s[i++];
		e.syncId = s[i++];
		e.personName = s[i++];
		e.phone = s[i++];
		e.iconPath = s[i++];
		e.thirdPartyPackage = s[i++];
		e.thirdPartyId = s[i++];
		e.originalId = s[i++];
		e.warningFlags = s[i++];
		e.remindType = s[i++];
		e.repeatDays = s[i++];

		int[] n = parcel.createIntArray();
		i = 0;
		e.type = n[i++];
		e.allDay = n[i++];
		e.status = n[i++];
		e.itemType = n[i++];
		e.repeatMode = n[i++];
		e.eventType = n[i++];
		e.category = n[i++];
		e.extraInt1 = n[i++];
		e.extraInt2 = n[i++];
		e.externId = n[i++];
		e.mode = n[i++];
		e.iconStyle = n[i++];
		e.sex = n[i++];
		e.ignoreYear = n[i++];
		e.color = n[i++];
		e.deletability = n[i++];
		e.permission = n[i++];
		e.lunar = n[i++] != 0;
		e.willRemind = n[i++] != 0;

		long[] l = parcel.createLongArray();
		i = 0;
		e.localId = l[i++];
		e.reminderId = l[i++];
		e.reminderMillis = l[i++];
		e.createdTime = l[i++];
		e.modifiedTime = l[i++];
		e.globalId = l[i++];
		e.startDate = date(l[i++]);
		e.endDate = date(l[i++]);
		e.until = date(l[i++]);
		e.lastDate = date(l[i++]);

		ClassLoader loader = Event.class.getClassLoader();
		e.calendar = parcel.readParcelable(loader);
		e.caldavTag = parcel.readParcelable(loader);
		return e;
	}

	private static Date date(long millis) {
		return millis == Long.MIN_VALUE ? null : new Date(millis);
	}

	@Override
	public final Event[] newArray(int size) {
		return new Event[size];
	}
}
