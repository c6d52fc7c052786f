/*
 * Switches every friend between all selected and none selected from the select-all button. It then
 * updates selectedCount, hasSelection, the button label and the list.
 */
package com.torvonix.friends;

import android.view.View;

import com.torvonix.android.common.share.provider.model.FriendBirthday;
import com.torvonix.android.zdcalendar.R;

import java.util.List;

final class SelectAllClickListener implements View.OnClickListener {
	final FriendListActivity activity;
	
	SelectAllClickListener(FriendListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// Only a full selection is cleared by a tap; any other state, including a partial one,
		// selects all. With 3 of 5 selected, the tap gives 5 of 5 and the button then offers to
		// clear.
		boolean newState = activity.selectedCount != activity.friends.size();
		int id = activity.selectedCount == activity.friends.size() ? R.string.full_input : R.string.none_input;
		
		activity.selectedCount = activity.selectedCount == activity.friends.size() ? 0 : activity.friends.size();
		
		final List<FriendBirthday> friends = activity.friends;
		final int len = friends.size();
		
		for (int i = 0; i < len; i++) {
			friends.get(i).setSelected(newState);
		}
		activity.hasSelection = activity.selectedCount != 0;
		activity.selectButton.setText(activity.getResources().getString(id));
		activity.adapter.notifyDataSetChanged();
	}
}
