package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;

import java.util.Date;

/**
 * One calendar item as the screens, the stores and the recurrence handlers see it. Each datum has
 * one field: what the system-calendar reader writes is what the recurrence code reads.
 */
public class Event implements Parcelable, Cloneable {
	public static final Parcelable.Creator<Event> CREATOR = new EventCreator();

	public String id; // clock id (or system event id) as text
	public long localId; // system calendar event _id
	public String uid;
	public String uuid;
	public String title;
	public String label;
	public String summary;
	public String description;
	public String location;
	public String attendees;
	public String extendedProps;
	public String remoteId;
	public String duration;
	public String timeZone;
	public String rrule; // RRULE text
	public String calendarUid; // uid of the ZCalendar ("...c04" birthdays, "...c07" reminders)
	public String content;
	public String extra;
	public String sound;
	public String groupKey = "";
	public String syncData1;
	public String clockUid;
	public String eventOrigin;
	public String idInOrigin;
	public String extraText1;
	public String extraText2;
	public String extraText3;
	public String syncId;
	public String personName;
	public String phone;
	public String iconPath;
	public String thirdPartyPackage;
	public String thirdPartyId;
	public String originalId;
	public String warningFlags;
	public String remindType;
	public String repeatDays;

	public int type; // provider: 0/4/5 clocks, 1 system calendar, 2/3 CalDAV
	public int allDay;
	public int status;
	public int itemType;
	public int repeatMode;
	public int eventType; // 6 = birthday
	public int category;
	public int extraInt1;
	public int extraInt2;
	public int externId;
	public int mode;
	public int iconStyle;
	public int sex;
	public int ignoreYear;
	public int color;
	public int deletability;
	public int permission = 2; // 0 read only, 1 delete only, 2 full; the app's own events are full

	public long reminderId = -1L;
	public long reminderMillis;
	public long createdTime;
	public long modifiedTime;
	public long globalId;

	public Date startDate;
	public Date endDate;
	public Date until;
	public Date lastDate;

	public boolean lunar;
	public boolean willRemind;

	public MCalendar calendar;
	public CaldavTag caldavTag;

	/**
	 * The notification id of the event: its clock id when it has one.
	 */
	public final int getNotifId() {
		try {
			return (int) Long.parseLong(id);
		} catch (NumberFormatException e) {
			return id == null ? 0 : id.hashCode();
		}
	}

	/**
	 * Copies the dates, calendar and tag too, so editing the copy leaves this event alone.
	 */
	public final Event copy() {
		try {
			Event e = (Event) super.clone();
			e.startDate = copyDate(startDate);
			e.endDate = copyDate(endDate);
			e.until = copyDate(until);
			e.lastDate = copyDate(lastDate);
			e.calendar = calendar == null ? null : calendar.copy();
			e.caldavTag = caldavTag == null ? null : caldavTag.copy();
			return e;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	private static Date copyDate(Date date) {
		return date == null ? null : new Date(date.getTime());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "Event[id=" + id + ", title=" + title + ", start=" + startDate + ", rrule=" + rrule + "]";
	}

	/**
	 * EventCreator reads the fields back in this same order.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		String[] texts = {id, uid, uuid, title, label, summary, description, location,
				attendees, extendedProps, remoteId, duration, timeZone, rrule,
				calendarUid, content, extra, sound, groupKey, syncData1, clockUid, eventOrigin,
				idInOrigin, extraText1, extraText2, extraText3, syncId, personName, phone, iconPath,
				thirdPartyPackage, thirdPartyId, originalId, warningFlags, remindType, repeatDays};
		out.writeStringArray(texts);
		out.writeIntArray(new int[]{type, allDay, status, itemType, repeatMode, eventType, category,
				extraInt1, extraInt2, externId, mode, iconStyle, sex, ignoreYear, color, deletability, permission,
				lunar ? 1 : 0, willRemind ? 1 : 0});
		out.writeLongArray(new long[]{localId, reminderId, reminderMillis, createdTime, modifiedTime,
				globalId, time(startDate), time(endDate), time(until), time(lastDate)});
		out.writeParcelable(calendar, flags);
		out.writeParcelable(caldavTag, flags);
	}

	private static long time(Date date) {
		return date == null ? Long.MIN_VALUE : date.getTime();
	}
}
