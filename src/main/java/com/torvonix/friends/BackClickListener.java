/*
 * Click handler for the top bar back button of FriendListActivity; it forwards the tap to
 * onBackPressed.
 */
package com.torvonix.friends;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final FriendListActivity activity;
	
	BackClickListener(FriendListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
