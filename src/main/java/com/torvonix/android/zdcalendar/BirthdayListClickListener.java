/*
 * Handles the birthday list's buttons. The title's right button and the add button open the event
 * editor for the activity's calendar dated now, and the back button closes the screen.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.util.EventUtils;

import java.util.Date;

final class BirthdayListClickListener implements View.OnClickListener {
	final BirthdayEventListActivity activity;

	BirthdayListClickListener(
			BirthdayEventListActivity eventListActivity) {
		activity = eventListActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// The two ids fall through to the same editor launch.
		case R.id.title_right_btn:
		case R.id.add_event:
			EventUtils.openEventEditor(activity, activity.calendar,
									new Date());
			break;
		case R.id.topbarBackBtn:
			activity.finish();
			break;
		}
	}
}
