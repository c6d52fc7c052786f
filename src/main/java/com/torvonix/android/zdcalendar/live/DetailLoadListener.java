/*
 * Adapts ImageLoader's callback for LiveDetailActivity by passing the url, the bitmap and the
 * completion flag to the activity's static onImageLoaded, together with the activity itself.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.live.util.CachedBitmap;
import com.torvonix.android.zdcalendar.live.util.ImageLoader;

final class DetailLoadListener implements ImageLoader.Callback {
	final LiveDetailActivity activity;

	DetailLoadListener(LiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(String url, CachedBitmap bitmap, boolean complete) {
		LiveDetailActivity.onImageLoaded(this.activity, url, bitmap, complete);
	}
}
