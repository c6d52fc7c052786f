/*
 * Handles a pick in the direction dialog: position 0 means backward and any other position
 * forward. It stores the choice on the fragment, shows the matching label, marks the row in the
 * adapter and closes the dialog later.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.DirectionAdapter;
import com.torvonix.android.zdcalendar.dialog.OptionDialogConfig;

final class DirectionItemClickListener implements AdapterView.OnItemClickListener {
	final DirectionPickerClickListener parentListener;
	final OptionDialogConfig dialog;

	DirectionItemClickListener(DirectionPickerClickListener parentListener,
                               OptionDialogConfig dialog) {
		this.parentListener = parentListener;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		parentListener.fragment.isBackward = (position == 0);
		// The label index is only ever 0 or 1, so a position above 1 still shows label 1.
		parentListener.fragment.directionText
				.setText(parentListener.fragment.directionLabels
						.get(parentListener.fragment.isBackward ? 0 : 1));
		((DirectionAdapter) dialog.adapter).select(position);
		// The dialog stays open for 300 ms, so the new selection mark is visible before it closes.
		parent.postDelayed(new DirectionDismissTask(this), 300L);
	}

}
