/*
 * Press feedback and click detection for the splash app card: swaps between the pressed and normal
 * background images and fires the card's click listener on release.
 */
package com.elderix.sdk.ad.card;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class TouchFeedbackListener implements View.OnTouchListener {
	final SplashAppCard cardView;
	
	TouchFeedbackListener(SplashAppCard cardView) {
		this.cardView = cardView;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			// The listener must be attached to a RelativeLayout, or this cast fails.
			RelativeLayout v1 = (RelativeLayout) v;
			v1.setBackgroundDrawable(this.cardView.drawableLoader.getDrawable("splash_btn_download_nm.jpg"));
			// A release counts as a click only inside the view's bounds: for a view 300 wide,
			// x=299 clicks while x=300 or x=-1 does not.
			if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
				this.cardView.clickListener.onClick(v);
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			RelativeLayout v1 = (RelativeLayout) v;
			v1.setBackgroundDrawable(this.cardView.drawableLoader.getDrawable("splash_btn_download_at.jpg"));
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			RelativeLayout v1 = (RelativeLayout) v;
			v1.setBackgroundDrawable(this.cardView.drawableLoader.getDrawable("splash_btn_download_nm.jpg"));
			break;
		}
		}

		// Returning true consumes every event, so the view's own click handling does not run and
		// clicks come only from the ACTION_UP branch.
		return true;
	}
}
