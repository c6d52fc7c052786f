/*
 * Runnable that fetches one page of nodes for a gallery index off the UI thread and posts the
 * result to the gallery's handler as message 1.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Message;

import com.torvonix.android.zdclock.logic.LiveRecommendLogic;

final class GalleryLoadTask implements Runnable {
	final LiveContentGallery gallery;
	final int index;
	final int page;

	GalleryLoadTask(LiveContentGallery gallery, int index, int page) {
		this.gallery = gallery;
		this.index = index;
		this.page = page;
	}

	@Override
	public final void run() {
		LiveRecommendLogic.ChooserState result = this.gallery.contentSource.fetchNodes(this.index,
				this.page, 2, false);

		// With no handler, the fetched result is discarded.
		if (this.gallery.handler != null) {
			boolean hasMore = result.isEnabled();
			Message msg = this.gallery.handler.obtainMessage(1);
			msg.obj = result;
			// arg1 is inverted: it is 0 when the state reports enabled and 1 when it does not.
			// arg2 tells the receiver which index the result belongs to.
			msg.arg1 = (hasMore ? 0 : 1);
			msg.arg2 = this.index;
			this.gallery.handler.sendMessage(msg);
		}
	}
}
