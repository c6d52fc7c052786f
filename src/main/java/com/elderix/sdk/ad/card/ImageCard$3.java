/*
 * Counterpart of ImageCard$2: makes the given view VISIBLE as soon as the a_2 start event arrives,
 * so it shows for the whole run; other events are ignored.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.a.a.a_2;

class ImageCard$3 implements a_2.a_3 {
	final ImageCard imageCard;
	private final View view;	
	
	ImageCard$3(ImageCard imageCard, View view) {
		this.imageCard = imageCard;
		this.view = view;
	}

	@Override
	public void onAnimationCancel(a_2 animation) {

	}

	@Override
	public void onAnimationEnd(a_2 animation) {
		
	}

	@Override
	public void onAnimationRepeat(a_2 animation) {

	}

	@Override
	public void onAnimationStart(a_2 animation) {
		this.view.setVisibility(View.VISIBLE);
	}
}
