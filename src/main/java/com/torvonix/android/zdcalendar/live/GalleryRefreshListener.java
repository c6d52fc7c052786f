/*
 * Reloads the gallery whenever a clock is reported added through ClockAddListener, so that its
 * content is fetched again.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.listener.ClockAddListener;

final class GalleryRefreshListener implements ClockAddListener {
	final LiveContentGallery gallery;

	GalleryRefreshListener(LiveContentGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onClockAdded() {
		this.gallery.reload();
	}
}
