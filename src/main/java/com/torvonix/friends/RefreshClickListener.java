/*
 * Click handler for the refresh button in the retry view; it restarts loading through
 * FriendListActivity.startFetch.
 */
package com.torvonix.friends;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final FriendListActivity activity;
	
	RefreshClickListener(FriendListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.startFetch();
	}
}
