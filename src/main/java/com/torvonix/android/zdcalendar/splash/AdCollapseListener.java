/*
 * Finishes dismissing the ad once its collapse animation ends. The ad view's layout size is set to
 * zero. When the splash view is a SplashView, the ad view is also hidden, and the splash image and
 * touch listener are removed so the splash holds neither.
 */
package com.torvonix.android.zdcalendar.splash;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.torvonix.android.common.splash.SplashView;

/**
 * 监听广告消失动画，待动画完成后销毁广告页面
 * 
 */
final class AdCollapseListener implements Animation.AnimationListener {

	AdCollapseListener(final SplashManager.SplashOverlay container,
			final View adView, final View splashView) {
		
		super();
		this.container = container;
		this.adView = adView;
		this.splashView = splashView;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// The zero size takes effect at the next layout pass.
		final ViewGroup.LayoutParams ad_params = adView.getLayoutParams();
		ad_params.width = 0;
		ad_params.height = 0;

		// Other view types only get the size change.
		if (splashView instanceof SplashView) {
			adView.setVisibility(View.GONE);

			final SplashView sv = (SplashView) splashView;
			sv.setSplashDrawable((Drawable)null);
			sv.setOnTouchListener(null);
		}
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	final SplashManager.SplashOverlay container;
	final View adView;
	final View splashView;
}
