/*
 * Callback set for a slide that is fading in. onAnimationStart makes the view visible as the
 * transition begins, because waiting slides rest INVISIBLE; the other callbacks do nothing.
 */
package com.elderix.sdk.ad.card;

import android.view.View;

import com.elderix.a.a.a_2;

final class FadeInListener implements a_2.a_3 {

	private final View view;
	
	final SlideshowCard owner;
	
	FadeInListener(final SlideshowCard owner, final View common) {
		
		this.owner = owner;
		
	    this.view = common;
	    
	}
	
	@Override
	public final void onAnimationStart(a_2 animation) {
		
		this.view.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public final void onAnimationEnd(a_2 animation) {}
	
	@Override
	public final void onAnimationCancel(a_2 animation) {}
	
	@Override
	public final void onAnimationRepeat(a_2 animation) {}

}
