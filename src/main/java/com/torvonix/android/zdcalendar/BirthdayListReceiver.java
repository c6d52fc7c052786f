package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.BirthdayEventUtils;

/**
 * Reloads the birthday list in response to broadcasts. An event-change broadcast forces a reload
 * only when no load is running. The start or finish of saving friends' birthdays triggers a reload
 * only while a load is running and no account is found for the activity's calendar.
 */
final class BirthdayListReceiver extends BroadcastReceiver {
	final BirthdayEventListActivity activity;

	BirthdayListReceiver(BirthdayEventListActivity eventListActivity) {
		activity = eventListActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if ("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"
					.equals(action)) {
				// A load that is already running is left alone. The force flag is set before
				// loadEvents is called.
				if (!activity.isLoading()) {
					BirthdayEventListActivity.setForceReload(activity,
															true);
					activity.loadEvents();
				}
			}
			if (("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START"
					.equals(action))
					|| ("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH"
							.equals(action))) {
				// Both the start and finish actions go through this same check.
				if ((BirthdayEventUtils.findAccount(activity,
											(ZCalendar) activity.calendar) == null)
						&& (activity.isLoading())) {
					activity.loadEvents();
				}
			}
		}
	}
}
