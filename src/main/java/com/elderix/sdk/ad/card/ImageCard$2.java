/*
 * Callback for an a_2 run that hides the given view by setting it GONE when the end event arrives;
 * start, repeat and cancel events do nothing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.a.a.a_2;

class ImageCard$2 implements a_2.a_3 {
	final ImageCard imageCard;
	private final View view;	
	
	ImageCard$2(ImageCard imageCard, View view) {
		this.imageCard = imageCard;
		this.view = view;
	}

	@Override
	public void onAnimationCancel(a_2 animation) {

	}

	@Override
	public void onAnimationEnd(a_2 animation) {
		this.view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(a_2 animation) {

	}

	@Override
	public void onAnimationStart(a_2 animation) {

	}
}
