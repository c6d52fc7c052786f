package com.torvonix.android.zdclock.model;

import java.io.Serializable;

/**
 * The event_extras row of a clock that stands for a calendar event.
 */
public class CalendarEvent implements Serializable {
	public long eventId;
	public String calendarUid;
	public int eventType;
	public String eventOrigin;
	public String idInOrigin;
	public long globalId;
	public int category;
	public int extraInt1;
	public int extraInt2;
	public String extraText1;
	public String extraText2;
	public String extraText3;
	public long systemCalendarId;
	public String accountType;
	public String accountName;
	public long startTime;
	/** item_type: 1 for an all-day event, the event's allDay. */
	public int itemType;
	/** Not stored; the event's description while it is converted. */
	public String description;
	/** Not stored either: the synced event's own fields, carried between Event and Clock. */
	public String uid;
	public long createdTime;
	public long modifiedTime;
	public String remoteId;
	public String location;
	public int color;
	public String attendees;
	public String extendedProps;
	public String personName;
	public String phone;
	public int gender;
	public int isIgnoreYear;

	public CalendarEvent copy() {
		CalendarEvent c = new CalendarEvent();
		c.eventId = eventId;
		c.calendarUid = calendarUid;
		c.eventType = eventType;
		c.eventOrigin = eventOrigin;
		c.idInOrigin = idInOrigin;
		c.globalId = globalId;
		c.category = category;
		c.extraInt1 = extraInt1;
		c.extraInt2 = extraInt2;
		c.extraText1 = extraText1;
		c.extraText2 = extraText2;
		c.extraText3 = extraText3;
		c.systemCalendarId = systemCalendarId;
		c.accountType = accountType;
		c.accountName = accountName;
		c.startTime = startTime;
		c.description = description;
		c.uid = uid;
		c.itemType = itemType;
		c.createdTime = createdTime;
		c.modifiedTime = modifiedTime;
		c.remoteId = remoteId;
		c.location = location;
		c.color = color;
		c.attendees = attendees;
		c.extendedProps = extendedProps;
		c.personName = personName;
		c.phone = phone;
		c.gender = gender;
		c.isIgnoreYear = isIgnoreYear;
		return c;
	}
}
