/*
 * Click listener that finishes the live activity and then tells its liveManager that the user has
 * exited.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final LiveActivity activity;

	CloseClickListener(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
		this.activity.liveManager.onExit();
	}
}
