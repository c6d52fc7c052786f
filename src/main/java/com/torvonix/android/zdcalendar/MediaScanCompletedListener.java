/*
 * Receives media-scanner completion with an empty body, so the scanned path and URI are ignored
 * and nothing follows the scan.
 */
package com.torvonix.android.zdcalendar;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanCompletedListener implements
		MediaScannerConnection.OnScanCompletedListener {
	final ZDCalendarActivity activity;

	MediaScanCompletedListener(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
	}
}
