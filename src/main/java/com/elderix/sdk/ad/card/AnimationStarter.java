/*
 * Runnable that restarts a margin-sliding animation on the first child of a card's row layout,
 * using the card's start position, track index and duration.
 */
package com.elderix.sdk.ad.card;

import android.view.View;
import android.widget.RelativeLayout;

final class AnimationStarter implements Runnable {
	final BaseAdLayout card;
	
	AnimationStarter(BaseAdLayout card) {
		this.card = card;
	}

	@Override
	public final void run() {
		// Does nothing once the card has no activity.
		if(this.card.activity == null)
			return;
		
		View view2 = this.card.rowLayout.getChildAt(0);
		view2.clearAnimation();
		
		BaseAdLayout.SlideMarginAnimation animation = this.card.new SlideMarginAnimation((RelativeLayout)view2,
				this.card.startPosition, 
				this.card.trackIndex,
				this.card.animationDurationMs);
		animation.setAnimationListener(new AnimationEndListener(this, view2));
		this.card.rowLayout.startAnimation(animation);
	}
	
}
