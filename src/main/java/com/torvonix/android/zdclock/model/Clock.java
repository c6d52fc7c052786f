/*
 * Alarm model that extends AlarmItem with its own id, times, type, repeat settings, ringtone, text
 * attachments and an optional CalendarEvent. copy builds a new Clock field by field: it clones
 * each TextEntry, copies the clock id list, the ringtone and the extra, and passes the AlarmItem
 * trigger, schedule, delay, loop and ahead info through its setters. Text reminders live as
 * type-10 attachments: addTextAttachment replaces them and getText returns the first.
 * isItemActive, isItemEnabled, getItemType and getItemRepeatMode answer AlarmItem from the active,
 * enabled, type and repeatMode fields. Equality goes by id, then by uuid.
 */
package com.torvonix.android.zdclock.model;

import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Clock extends AlarmItem {
	private long id;
	private long createdTime;
	private long nextTime;
	private int clockType;
	/**
	 * Starts true, like enabled. isItemActive reports this field to AlarmItem.
	 */
	private boolean active = true;
	private int repeatMode;

	private String label;
	@Deprecated
	private String note;

	/**
	 * TextEntry objects told apart by type. Type 10 holds the reminder text that getText reads and
	 * addTextAttachment writes.
	 */
	private List<TextEntry> attachments;

	private Ringtone2 ringtone;
	private boolean hasShake;

	private String name;
	private int type;
	private boolean sticky;
	private int snoozeCount = 0;
	private int repeatCount;
	private long repeatEndTime;
	private boolean repeatEnabled;
	private String repeatDays;
	private int volume;

	private long lastTriggered;
	private boolean enabled = true;

	private String uuid;
	private int sortIndex = -1;

	private CalendarEvent extra;

	// not stored: values of the editor's default repeat (see e.defaults.ClockUtils)
	private long duration;
	private long startOffset;
	private long endOffset;
	private String nameText;
	private long lastChecked;

	public Clock(int clockType) {
		super();
		this.clockType = clockType;
	}

	public Clock() {
		super();
	}

	/**
	 * Lists are copied into new ArrayLists only when non-empty, so a null or empty attachments or
	 * clockIds list leaves the copy's list at its default. Ringtone and extra are copied only when
	 * non-null.
	 */
	public final Clock copy() {
		Clock c = new Clock();
		c.setId(id);
		c.setActive(isItemActive());
		c.setCreatedTime(createdTime);
		c.setNextTime(nextTime);
		c.active = active;
		if (attachments != null && !attachments.isEmpty()) {
			List<TextEntry> att = new ArrayList<TextEntry>();
			for (int i = 0; i < attachments.size(); i++) {
				// TextEntry.clone is a shallow Object.clone, so each copy shares the text string
				// but can have its type or text changed on its own.
				TextEntry te = (TextEntry) attachments.get(i).clone();
				att.add(te);
			}
			c.setAttachments(att);
		}

		c.note = note;
		c.duration = duration;
		c.startOffset = startOffset;
		c.endOffset = endOffset;
		c.nameText = nameText;
		c.lastChecked = lastChecked;
		// Copies the ids into a new list, so changes to the copy's list do not reach this clock's
		// list.
		if (getClockIds() != null && !getClockIds().isEmpty()) {
			List<Long> clockids = new ArrayList<Long>();
			clockids.addAll(getClockIds());
			c.setClockIds(clockids);
		}

		c.setTriggerInfo(getTriggerInfo());
		c.setScheduleInfo(getScheduleInfo());
		c.setDelayInfo(getDelayInfo());
		c.setLabel(label);
		c.setRepeatMode(getItemRepeatMode());
		c.setClockType(clockType);
		c.setType(getItemType());
		c.type = type;
		c.repeatMode = repeatMode;
		c.setEnabled(isItemEnabled());
		c.enabled = enabled;
		if (ringtone != null) {
			c.setRingtone(ringtone.copy());
		}
		c.hasShake = hasShake;
		c.name = name;
		c.setLoopInfo(getLoopInfo());
		c.snoozeCount = snoozeCount;
		c.setAheadInfo(getAheadInfo());
		c.setItemState(getItemState());
		c.volume = volume;

		c.repeatEnabled = repeatEnabled;
		c.repeatDays = repeatDays;
		c.repeatEndTime = repeatEndTime;
		c.repeatCount = repeatCount;
		c.uuid = uuid;
		c.lastTriggered = lastTriggered;
		c.sticky = sticky;
		if (extra != null) {
			CalendarEvent e = extra.copy();
			c.setExtra(e);
		}
		return c;
	}

	/**
	 * Delegates to copy, so clone, copy and copyItem all give the same result.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * 获取提醒内容: 返回第一个类型为 10 的文字附件的文本, 没有则返回 null.
	 * 
	 * @return 提醒内容字符串
	 */
	public final String getText() {
		if (attachments != null) {
			for (TextEntry entry : attachments) {
				if (10 == entry.getType()) {
					return entry.getText();
				}
			}
		}

		return null;
	}

	public final int getSortIndex() {
		return sortIndex;
	}

	public final void setExtra(CalendarEvent value) {
		extra = value;
	}

	public final void addAttachment(TextEntry attment) {
		// The list is created on first use, so a clock with no attachments keeps a null list until
		// one is added.
		if (attachments == null) {
			attachments = new ArrayList<TextEntry>();
		}
		attachments.add(attment);
	}

	public final void setRingtone(Ringtone2 value) {
		ringtone = value;
	}

	public final void setActive(boolean value) {
		active = value;
	}

	public final void setAttachments(List<TextEntry> value) {
		attachments = value;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}

	public final void setLabel(String value) {
		label = value;
	}

	public final void setRepeatEnabled(boolean value) {
		repeatEnabled = value;
	}

	public final void setClockType(int value) {
		clockType = value;
	}

	public final void setType(int value) {
		type = value;
	}

	public final void setName(String value) {
		name = value;
	}

	public final void setSticky(boolean value) {
		sticky = value;
	}

	public final void setRepeatMode(int value) {
		repeatMode = value;
	}

	public final void setRepeatDays(String value) {
		repeatDays = value;
	}

	public final int getSnoozeCount() {
		return snoozeCount;
	}

	public final void setSnoozeCount(int value) {
		snoozeCount = value;
	}

	public final void setUuid(String value) {
		uuid = value;
	}

	public final void setVolume(int value) {
		volume = value;
	}

	public final void setId(long value) {
		id = value;
	}

	/**
	 * 用给定的文字替换旧的文字附件(类型 10); 文字为空时不做处理.
	 * 
	 * @param text
	 */
	public final void addTextAttachment(String text) {
		// Removing before adding leaves exactly one type-10 entry, so getText returns this text
		// afterwards.
		if (StringUtils.isNotEmpty(text)) {
			removeAttachmentsOfType(10);
			addAttachment(new TextEntry(10, text));
		}
	}

	public final void setRepeatCount(int value) {
		repeatCount = value;
	}

	public final void setCreatedTime(long value) {
		createdTime = value;
	}

	public final void removeAttachmentsOfType(int type) {
		if (attachments != null) {
			// A new list is built instead of removing in place, so a list obtained earlier from
			// getAttachments keeps its old entries. A null list stays null.
			List<TextEntry> atts = new ArrayList<TextEntry>();
			for (TextEntry e : attachments) {
				if (e.getType() != type) {
					atts.add(e);
				}
			}
			attachments = atts;
		}
	}

	public final void setNextTime(long value) {
		nextTime = value;
	}

	public final void setRepeatEndTime(long value) {
		repeatEndTime = value;
	}

	public final void setLastTriggered(long value) {
		lastTriggered = value;
	}

	/** 拷贝对象. @see AlarmItem#copyItem() */
	@Override
	public final AlarmItem copyItem() {
		return copy();
	}

	public final long getId() {
		return id;
	}

	public final long getCreatedTime() {
		return createdTime;
	}

	public final int getClockType() {
		return clockType;
	}

	public final boolean isActive() {
		return active;
	}

	public final String getLabel() {
		return label;
	}

	public final String getNote() {
		return note;
	}

	public final List<TextEntry> getAttachments() {
		return attachments;
	}

	public final long getNextTime() {
		return nextTime;
	}

	public final int getType() {
		return type;
	}

	public final int getRepeatMode() {
		return repeatMode;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final Ringtone2 getRingtone() {
		return ringtone;
	}

	public final String getName() {
		return name;
	}

	public final int getVolume() {
		return volume;
	}

	public final boolean isRepeatEnabled() {
		return repeatEnabled;
	}

	public final String getRepeatDays() {
		return repeatDays;
	}

	public final long getRepeatEndTime() {
		return repeatEndTime;
	}

	public final int getRepeatCount() {
		return repeatCount;
	}

	public final String getUuid() {
		return uuid;
	}

	public final long getLastTriggered() {
		return lastTriggered;
	}

	public final boolean isSticky() {
		return sticky;
	}

	public final CalendarEvent getExtra() {
		return extra;
	}

	public final void setNote(String value) {
		note = value;
	}

	public final long getDuration() {
		return duration;
	}

	public final void setDuration(long value) {
		duration = value;
	}

	public final long getStartOffset() {
		return startOffset;
	}

	public final void setStartOffset(long value) {
		startOffset = value;
	}

	public final long getEndOffset() {
		return endOffset;
	}

	public final void setEndOffset(long value) {
		endOffset = value;
	}

	public final String getNameText() {
		return nameText;
	}

	public final void setNameText(String value) {
		nameText = value;
	}

	public final long getLastChecked() {
		return lastChecked;
	}

	public final void setLastChecked(long value) {
		lastChecked = value;
	}

	@Override
	public final boolean isItemActive() {
		return active;
	}

	@Override
	public final boolean isItemEnabled() {
		return enabled;
	}

	@Override
	public final int getItemType() {
		return type;
	}

	@Override
	public final int getItemRepeatMode() {
		return repeatMode;
	}

	@Override
	public boolean equals(Object o) {
		// Two clocks are equal when their ids match. Otherwise they are equal only when this uuid
		// is non-null and equals the other's. Example: ids 5 and 7 with uuid "a" on both are
		// equal; ids 5 and 7 with null uuids are not; two clocks with id 0 are equal whatever
		// their uuids.
		if (o instanceof Clock) {
			Clock c = (Clock) o;
			boolean equal = c.getId() == id;
			return equal ? equal : (uuid != null ? uuid.equals(c.uuid) : false);
		}
		return false;
	}

	@Override
	public String toString() {
		// Returns name, which is null until setName is called.
		return name;
	}
}
