/*
 * Handles retry on the gallery's loading control by showing the loading state again and then
 * re-requesting the gallery's items.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.dialog.LoadingControlLayout;

/**
 * 加载的监听器
 */
final class GalleryLoadingListener implements LoadingControlLayout.RetryListener {

	final LiveContentGallery gallery;
	
	GalleryLoadingListener(LiveContentGallery lcg) {
		gallery = lcg;
	}
	
	public void onRetry() {
		gallery.loadingControl.showLoading();
		gallery.loadItems();
	}

}
