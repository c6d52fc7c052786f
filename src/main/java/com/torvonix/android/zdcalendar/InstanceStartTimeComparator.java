package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.event.model.Instance;

import java.util.Comparator;

/**
 * Orders instances by startTime relative to referenceTime.
 */
final class InstanceStartTimeComparator implements Comparator {
	final BirthdayEventListActivity activity;
	final long referenceTime;

	InstanceStartTimeComparator(
			BirthdayEventListActivity eventListActivity,
			long time) {
		activity = eventListActivity;
		referenceTime = time;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		Instance left = (Instance) object1;
		Instance right = (Instance) object2;
		// When left starts no earlier than right, the result is 1, unless referenceTime lies in
		// (right.startTime, left.startTime], in which case it is -1. Example: ref 100, left 150,
		// right 50 gives -1. Equal start times give 0. Left earlier than right gives -1, unless
		// referenceTime lies in (left.startTime, right.startTime], in which case it is 1.
		if ((left.time >= right.time)
				&& ((referenceTime <= right.time) || (referenceTime > left.time)))
			return left.time > right.time ? 1 : 0;
		if ((left.time < right.time)
				&& (referenceTime > left.time) && (referenceTime <= right.time))
			return 1;
		return -1;
	}
}
