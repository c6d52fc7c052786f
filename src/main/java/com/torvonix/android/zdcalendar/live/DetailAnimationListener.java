/*
 * When the animation it listens to ends, replaces LiveDetailActivity's loading views with the
 * detail image. The image becomes visible, the animated image and text are removed from layout,
 * and start and repeat events do nothing.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;
import android.view.animation.Animation;

final class DetailAnimationListener implements Animation.AnimationListener {
	final LiveDetailActivity activity;

	DetailAnimationListener(LiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.detailImage.setVisibility(View.VISIBLE);
		activity.animImage.setVisibility(View.GONE);
		activity.animText.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
