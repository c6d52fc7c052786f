package com.torvonix.android.zdcalendar.card;

import android.view.View;

/**
 * Sends a tap on a grid cell to the card, with the view and the Integer index from its tag.
 */
final class AdGridLeftClickListener implements View.OnClickListener {
	final AdGridAdapter adapter;

	AdGridLeftClickListener(AdGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		Integer p = (Integer) v.getTag();
		adapter.card.onItemClick(v, p);
	}
}
