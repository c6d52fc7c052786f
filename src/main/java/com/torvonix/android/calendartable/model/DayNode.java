package com.torvonix.android.calendartable.model;

/**
 * One day in a DateRangeListener's chain of days.
 */
public final class DayNode {
	private final DateRangeListener owner;
	private final DayInfo day;

	DayNode(DateRangeListener owner, DayInfo day) {
		this.owner = owner;
		this.day = day;
	}

	public final DayInfo getDay() {
		return day;
	}

	/** The node of the following day. */
	public final DayNode next() {
		return owner.getNode(owner.dayAfter(day.date));
	}
}
