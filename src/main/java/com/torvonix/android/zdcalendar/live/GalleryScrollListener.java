/*
 * Pages in more gallery content as the list scrolls, first showing a loading footer and then
 * starting the next load.
 */
package com.torvonix.android.zdcalendar.live;

import android.widget.AbsListView;

import com.torvonix.android.common.utils.NetworkUtils;

/**
 * 内容的滚动监听器
 */
final class GalleryScrollListener implements AbsListView.OnScrollListener {

	final LiveContentGallery gallery;
	
	GalleryScrollListener(LiveContentGallery lcg) {
		gallery = lcg;
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!gallery.items.isEmpty() && gallery.adapter != null && gallery.adapter.getCount() != 0) {
			// Loads only when the last row is visible (e.g. first 8 + 4 visible == 12 total), no
			// load is running, more items exist and the network is up.
			boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount && !gallery.loading && gallery.hasMore &&NetworkUtils.isNetworkAvailable(gallery.context);
			if(loadMore) {
				LiveContentGallery.showLoadingFooter(gallery);
				LiveContentGallery.startLoadMore(gallery);
			}
		}
	}
}
