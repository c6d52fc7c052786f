/*
 * Opens the detail screen for the instance shown on one header page, building the intent through
 * EventDetailRouter from the adapter's activity.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.EventDetailRouter;

final class BirthdayHeadClickListener implements View.OnClickListener {
	final BirthdayHeadPagerAdapter adapter;
	final Instance instance;

	BirthdayHeadClickListener(BirthdayHeadPagerAdapter headPagerAdapter, Instance instance) {
		this.adapter = headPagerAdapter;
		this.instance = instance;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = EventDetailRouter.createEventDetailIntent(adapter.activity, this.instance);
		// Request code 2 is the same code that BirthdayListItemClickListener uses for its detail
		// launch.
		adapter.activity.startActivityForResult(intent, 2);
	}
}
