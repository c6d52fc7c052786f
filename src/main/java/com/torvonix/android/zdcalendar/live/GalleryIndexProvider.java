/*
 * Supplies the gallery's current channel as the id whenever the gallery's IdProvider is queried.
 */
package com.torvonix.android.zdcalendar.live;

final class GalleryIndexProvider implements LiveContentGallery.IdProvider {
	final LiveContentGallery gallery;

	GalleryIndexProvider(LiveContentGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final int getId() {
		return this.gallery.channel;
	}
}
