/*
 * A bitmap-cache request for one ImageView, keyed by a tag and a file path. It clears the view's
 * background when loading starts, and once the bitmap arrives it sets it as the background on the
 * UI thread, optionally fading it in. onFileResolved is left empty.
 */
package com.elderix.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.elderix.sdk.media.BitmapCache;

class ImageViewRequest implements BitmapCache.ImageRequest {
	private final ImageView imageView;
	private final Activity activity;
	private final String tag;
	private final String path;
	private final boolean animate;
	
	ImageViewRequest(
			final ImageView imageView,
			final Activity activity,
			final String tag,
			final String path,
			final boolean animate) {
		this.imageView = imageView;
		this.activity = activity;
		this.tag = tag;
		this.path = path;
		this.animate = animate;
	}
	
	@Override
	public void onLoadStarted() {
		imageView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public void onBitmapLoaded(final Bitmap bitmap) {
		// Without an activity there is no way to reach the UI thread, so a loaded bitmap is
		// dropped.
		if (null != activity) {
			final BitmapDrawable drawable = new BitmapDrawable(bitmap);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The tag check skips a stale result when the view has since been tagged for
					// another image, for example after reuse. A null or recycled bitmap is skipped
					// too.
					if (null != imageView
							&& imageView.getTag().equals(tag)
							&& null != bitmap && !bitmap.isRecycled()) {
						imageView.setBackgroundDrawable(drawable);
						if (animate) {
							// Fades the image from fully transparent to opaque over 500 ms.
							Animation animation = new AlphaAnimation(0.0f, 1.0f);
							animation.setDuration(500L);
							imageView.setAnimation(animation);
							animation.start();
						}
						
					}
				}
			});
		}
	}
	
	@Override
	public String getKey() {
		return this.tag;
	}

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public void onFileResolved(int code, String path) {
	}
}
