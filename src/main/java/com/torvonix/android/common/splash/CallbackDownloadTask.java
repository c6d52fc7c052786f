/*
 * Forwards the progress of a SplashDownloader2 run to a DownloadListener2, turning each item index
 * into its SplashItem and each path into a File; with a null listener every result is dropped.
 */
package com.torvonix.android.common.splash;

import java.io.File;

final class CallbackDownloadTask extends SplashDownloader2.DownloadTask {

	final SplashDownloader2.DownloadListener2 listener;
	final SplashDownloader2 downloader;

	CallbackDownloadTask(SplashDownloader2 downloader, SplashDownloader2.DownloadListener2 listener) {
		// DownloadTask is an inner class, so it needs its enclosing downloader as its outer
		// instance.
		downloader.super();
		this.downloader = downloader;
		this.listener = listener;
	}

	@Override
	protected final void onComplete(int errcode) {
		if (listener != null) {
			listener.onComplete(errcode);
		}
	}

	@Override
	protected final void onItemResult(int errcode, int index, String path) {
		if (listener != null) {
			File image = new File(path);
			listener.onItemDone(errcode, downloader.items.get(index), image);
		}
	}
}
