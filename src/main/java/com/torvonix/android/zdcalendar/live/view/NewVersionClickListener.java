/*
 * Handler for the new-version view: built with collapsed true it shows the card's note, and with
 * collapsed false it opens the card's content.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

final class NewVersionClickListener implements
		View.OnClickListener {

    final NewVedioInfoCardView view;
    final boolean collapsed;
    
	NewVersionClickListener(NewVedioInfoCardView cardView, boolean collapsed) {
		view = cardView;
		this.collapsed = collapsed;
	}
	
	@Override
	public void onClick(View v) {
		if (!collapsed) {
			NewVedioInfoCardView.openContent(view);
		} else {
			NewVedioInfoCardView.showNote(view);
		}
	}

}
