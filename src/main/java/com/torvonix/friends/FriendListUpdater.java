/*
 * Applies the latest fetch result to FriendListActivity's views on the UI thread. A non-empty list
 * is shown with the count of every friend treated as selected. An empty or missing list shows the
 * retry view. For contacts it also changes the retry view's text and hides its refresh button
 * along with the select and finish buttons.
 */
package com.torvonix.friends;

import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

final class FriendListUpdater implements Runnable {
	final FriendListActivity activity;
	
	FriendListUpdater(FriendListActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		// The progress bar hides only once the fetch is marked finished, so it stays visible while
		// partial results arrive.
		if (!activity.fetching) {
			// 停止加载好友
			activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}
		if (activity.friends != null && !activity.friends.isEmpty()) {
			activity.friendCountText.setText(activity.getResources().getString(R.string.have_birthday_friends) + "("+activity.friends.size()+")");
			// All loaded friends count as selected, so the button offers to clear all.
			activity.selectedCount = activity.friends.size();
			activity.hasSelection = true;
			activity.selectButton.setText(activity.getResources().getString(R.string.none_input));
			activity.adapter.setItems(activity.friends);
		} else {
			final View fallGet = activity.findViewById(R.id.fall_to_get);
			fallGet.setVisibility(View.VISIBLE);
			if (activity.thirdPlatform == 3) {
				((TextView) fallGet.findViewById(R.id.advice)).setText(R.string.no_birthday_in_contacts);
				fallGet.findViewById(R.id.refresh).setVisibility(View.GONE);
				
				activity.selectButton.setVisibility(View.INVISIBLE);
				activity.finishButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
