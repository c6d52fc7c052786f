/*
 * Touch handler for an app card's download panel: it swaps the panel background between pressed
 * and normal images and delivers the click itself on release.
 */
package com.elderix.sdk.ad.card;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class AppCardTouchListener implements View.OnTouchListener {
	private final ExpandableAppCard2 card;
	
	AppCardTouchListener(ExpandableAppCard2 card) {
		this.card = card;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((RelativeLayout)v).setBackgroundDrawable(this.card.drawableLoader.load("btn_download_at.jpg"));
			break;
		case MotionEvent.ACTION_CANCEL:
			((RelativeLayout)v).setBackgroundDrawable(this.card.drawableLoader.load("btn_download_nm.jpg"));
			break;
		case MotionEvent.ACTION_UP:
			((RelativeLayout)v).setBackgroundDrawable(this.card.drawableLoader.load("btn_download_nm.jpg"));
			// The click fires only when the finger is lifted inside the panel.
			if(event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
				this.card.clickListener.onClick(v);
			break;
		}
		
		// Returning true consumes every event, so the view's own click handling does not run, and
		// the click reaches the card's listener only through the ACTION_UP branch.
		return true;
	}
	
}
