/*
 * Clears the fade animation from a tile's image view once it ends. It reaches the tile through the
 * TileImageListener that created it, and start and repeat events are ignored.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.animation.Animation;

final class TileAnimationListener implements Animation.AnimationListener {
	final TileImageListener listener;

	TileAnimationListener(TileImageListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onAnimationEnd(Animation Animation) {
		// The image view is checked for null before the animation is cleared.
		if (this.listener.tile.imageView != null) {
			this.listener.tile.imageView.clearAnimation();
		}

	}

	@Override
	public final void onAnimationRepeat(Animation Animation) {
	}

	@Override
	public final void onAnimationStart(Animation Animation) {
	}
}
