/*
 * Second play click handler; like the first, it opens the content of its NewVedioInfoCardView.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

final class SecondPlayClickListener implements View.OnClickListener {


    final NewVedioInfoCardView view;
    
	SecondPlayClickListener(NewVedioInfoCardView cardView) {
		view = cardView;
	}
	
	@Override
	public void onClick(View v) {
		NewVedioInfoCardView.openContent(view);
	}

}
