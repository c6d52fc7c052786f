/*
 * Hooks used by StatUploader: a gate for regular uploads, the query string appended to the upload
 * URL, and a notice after a 2xx response.
 */
package com.torvonix.android.zdcalendar.stat;

public interface StatCallback {
	boolean isUploadAllowed();
	
	String getReportParams();
	
	void onUploaded();
}
