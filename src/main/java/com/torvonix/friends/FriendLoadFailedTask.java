/*
 * Runs on the UI thread when a friend fetch fails. It ends the fetch and hides the progress bar,
 * and shows the retry view only if no friends were loaded earlier.
 */
package com.torvonix.friends;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class FriendLoadFailedTask implements Runnable {
	final FriendListActivity activity;
	
	FriendLoadFailedTask(FriendListActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		if (activity.friends == null) {
			activity.findViewById(R.id.fall_to_get).setVisibility(View.VISIBLE);
		}
		activity.fetching = false;
		activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}
}
