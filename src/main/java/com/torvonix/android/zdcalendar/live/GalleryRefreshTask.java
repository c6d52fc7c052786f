/*
 * Refreshes one gallery index. It marks the gallery as loading and reads the cached items, then
 * falls back to a remote load when nothing is stored for the index or the cached result is empty.
 * Otherwise it may ask for one more page.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.model.clock.Content;

import java.util.List;

final class GalleryRefreshTask implements Runnable {
	final LiveContentGallery gallery;
	final int index;

	GalleryRefreshTask(LiveContentGallery gallery, int index) {
		this.gallery = gallery;
		this.index = index;
	}

	@Override
	public final void run() {
		LiveContentGallery.markLoading(this.gallery);

		LiveRecommendLogic.ChooserState state = LiveContentGallery.loadCachedItems(this.gallery,
				this.index);

		// A remote load happens when either test holds. The cached state is passed along and the
		// task ends there.
		if (!(this.gallery.contentSource.hasStoredNode(this.index))
				|| LiveContentGallery.isResultEmpty(state))
		{
			LiveContentGallery.loadRemoteItems(this.gallery, this.index,
					state);
			return;
		}

        final List<Content> items = state.getItems();
		int count = this.gallery.countLeadingItems(items);

		if (LiveContentGallery.isResultEmpty(state))
			return;

		// More items are requested only for index 4, only when the current channel has a stored
		// node, fewer than 20 leading items were counted and the gallery reports more available.
		// For example, 12 leading items with hasMore true trigger loadMoreItems.
		if (this.gallery.contentSource.hasStoredNode(this.gallery.channel)
				&& this.index == 4 && count < 20 && this.gallery.hasMore) {
			state.getItems();
			LiveContentGallery.loadMoreItems(this.gallery);
		}
	}
}
