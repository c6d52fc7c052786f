/*
 * Image click handler that opens the card's content when built with collapsed false, and shows the
 * card's note when built with collapsed true.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {

    final NewVedioInfoCardView view;
    final boolean collapsed;
    
	ImageClickListener(NewVedioInfoCardView cardView, boolean collapsed) {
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
