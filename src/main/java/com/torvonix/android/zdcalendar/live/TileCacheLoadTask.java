/*
 * Runnable that loads a tile's image only while the tile's image view is still tagged with the tag
 * given at creation. A tile whose tag has since changed is skipped.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.common.utils.FileCache;

final class TileCacheLoadTask implements Runnable {
	final LiveContentTile tile;
	final String tag;
	final int[] params;

	TileCacheLoadTask(LiveContentTile tile, String tag, int[] params) {
		this.tile = tile;
		this.tag = tag;
		this.params = params;
	}

	@Override
	public final void run() {
		if (this.tile.imageView.getTag().equals(this.tag)) {
			// The tile first loads its own item, then asks the cache manager for the live-cache
			// entry under the tag, with the tile's load listener and params.
			this.tile.loadImage(this.tile.item);

			this.tile.cacheManager.load(this.tag,
					FileCache.CacheManager.CacheType.LiveCache, this.tile.loadListener, this.params);
		}
	}
}
