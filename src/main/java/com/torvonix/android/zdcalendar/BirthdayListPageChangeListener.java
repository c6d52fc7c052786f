/*
 * Passes the position from the single-int callback to BirthdayEventListActivity.updatePagerTip.
 * The other two callbacks do nothing.
 */
package com.torvonix.android.zdcalendar;

import android.support.v4.view.bg;

final class BirthdayListPageChangeListener implements bg {
	final BirthdayEventListActivity activity;

	BirthdayListPageChangeListener(
			BirthdayEventListActivity eventListActivity) {
		activity = eventListActivity;
	}

	@Override
	public final void a(int position) {
		BirthdayEventListActivity.updatePagerTip(activity,
												position);
	}

	@Override
	public final void a(int position, float offset) {
	}

	@Override
	public final void b(int state) {
	}
}
