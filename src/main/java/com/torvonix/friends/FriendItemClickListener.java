/*
 * Toggles one friend's selection when a row is tapped. It keeps FriendListActivity's
 * selectedCount, hasSelection flag and select-all button label in step with the list.
 */
package com.torvonix.friends;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.R;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final FriendListActivity activity;
	
	FriendItemClickListener(FriendListActivity activity) {
		this.activity = activity;
	}
	
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The count is adjusted from the state before the toggle: a selected row lowers it by one
		// and an unselected row raises it. The toggle itself happens further down.
		activity.selectedCount = activity.friends.get(position).isSelected() ? activity.selectedCount - 1:activity.selectedCount + 1;
		// With every row selected the button offers to clear all; otherwise it offers to select
		// all.
		if (activity.selectedCount == activity.friends.size()) {
			activity.selectButton.setText(activity.getResources().getString(R.string.none_input));
		} else {
			activity.selectButton.setText(activity.getResources().getString(R.string.full_input));
		}
		activity.hasSelection = activity.selectedCount != 0;
		activity.friends.get(position).toggleSelected();
		activity.adapter.notifyDataSetChanged();
	}
}
