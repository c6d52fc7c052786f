/*
 * Opens the detail screen for a tapped row of the birthday list, taking the Instance from the
 * adapter at that position and starting the activity for a result with request code 2.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;

final class BirthdayListItemClickListener implements
		AdapterView.OnItemClickListener {
	final BirthdayEventListActivity activity;

	BirthdayListItemClickListener(
			BirthdayEventListActivity eventListActivity) {
		activity = eventListActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Instance instance = (Instance) parent.getItemAtPosition(position);
		// The intent is built from the application context, but it is launched through the list
		// activity so that activity receives the result.
		Intent intent = EventDetailRouter.createEventDetailIntent(activity.getApplicationContext(),
											instance);
		activity.startActivityForResult(intent, 2);
	}
}
