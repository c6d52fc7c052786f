package com.torvonix.android.zdcalendar.card;

import android.view.View;

/**
 * Passes a tap on a grid cell to the card, along with the view and the Integer index held in its
 * tag.
 */
final class AdGridRightClickListener implements View.OnClickListener {
	final AdGridAdapter adapter;

	AdGridRightClickListener(AdGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Integer p = (Integer) v.getTag();
		adapter.card.onItemClick(v, p);
	}
}
