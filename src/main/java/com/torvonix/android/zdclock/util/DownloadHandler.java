/*
 * Delivers FileDownloader's messages to each registered listener on this handler's thread, mapping
 * codes 0 to 4 onto start, progress, complete, error and cancel.
 */
package com.torvonix.android.zdclock.util;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	final FileDownloader downloader;

	DownloadHandler(FileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive while no listener is registered are dropped.
		if (downloader.listeners != null) {
			for (FileDownloader.DownloadListener listener : downloader.listeners) {
				switch (msg.what) {
				case 0:
					// The content length travels in obj as a boxed value and is parsed back from
					// its string form.
					listener.onStart(Long.valueOf(msg.obj.toString()));
					break;

				case 1:
					listener.onProgress(msg.arg1);
					break;

				case 2:
					listener.onComplete(msg.obj.toString());
					break;

				case 3:
					if (msg.obj != null) {
						Object error = msg.obj;
					}

					listener.onError();
					break;

				case 4:
					listener.onCancel();
					break;
				}
			}
		}
	}
}
