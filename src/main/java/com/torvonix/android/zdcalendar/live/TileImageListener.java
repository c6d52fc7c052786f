/*
 * ImageLoader callback that sets a loaded cover on a tile with a fade-in. It acts only when cached
 * is true, the image is valid, and the url still equals the one the tile currently wants. Late
 * results for a reused tile are therefore dropped.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.CachedBitmap;
import com.torvonix.android.zdcalendar.live.util.ImageLoader;
import com.torvonix.android.zdclock.util.StringUtils;

final class TileImageListener implements ImageLoader.Callback {
	final LiveContentTile tile;

	TileImageListener(LiveContentTile tile) {
		this.tile = tile;
	}

	@Override
	public final void onLoaded(String imageUrl, CachedBitmap image, boolean cached) {
		if (cached && image != null && image.isValid() && StringUtils.isEqual(tile.getImageUrl(tile.item), imageUrl)) {
			tile.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The first load creates a 200 ms alpha animation that fills after and has a
			// TileAnimationListener attached. Later loads reset and restart that same animation.
			if (tile.fadeAnimation == null) {
				tile.fadeAnimation = AnimationUtils.loadAnimation(tile.context, R.anim.alpha_0_to_1);
				tile.fadeAnimation.setDuration(200);
				tile.fadeAnimation.setFillAfter(true);
				tile.imageView.setAnimation(tile.fadeAnimation);
				tile.fadeAnimation
						.setAnimationListener(
								new TileAnimationListener(this));
			} else {
				tile.fadeAnimation.reset();
				tile.fadeAnimation.start();
			}
			// A valid image without a bitmap falls back to the centered loading drawable instead
			// of a cover.
			if (image != null && image.getBitmap() != null) {
				tile.imageView.setCover(image);
			} else {
				tile.imageView.setScaleType(ImageView.ScaleType.CENTER);
				tile.imageView.setImageResource(R.drawable.live_content_tile_loading);	
			}

		}
	}
}
