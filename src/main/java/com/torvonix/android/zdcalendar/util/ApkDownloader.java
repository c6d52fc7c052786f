/*
 * Starts APK downloads through the system DownloadManager into a fixed folder on external storage,
 * and later opens a downloaded file with an install-view intent. Two static lists track each
 * download begun here, holding its URL and id at the same index. cancelDownload uses them to look
 * up a download's status, drops finished or failed entries and then calls openDownloadedApk, which
 * refuses any URL still tracked. Below Gingerbread nothing is downloaded, and both query methods
 * return true.
 */
package com.torvonix.android.zdcalendar.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.torvonix.android.common.FileUtils;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public final class ApkDownloader {

	/**
	 * Parallel to downloadIds: an entry is added to both only after enqueue succeeds, and
	 * cancelDownload removes it from both together.
	 */
	private static List<String> apkUrls = new ArrayList<String>();
	
	private static List<Long> downloadIds = new ArrayList<Long>();
	
	public static void download(String apkUrl, String title, boolean wifiOnly) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return;
		}
		if (TextUtils.isEmpty(apkUrl)) {
			return;
		}
		// URLs are trimmed here and in the other methods so the same key is stored and later
		// looked up.
		String url = apkUrl.trim();
		
		try {
			ZDCalendarApplication application = ZDCalendarApplication.getInstance();
			DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			//不支持移动网络
			if (wifiOnly) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			}
			//不支持漫游
			request.setAllowedOverRoaming(false);
			//下载时在通知栏显示
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			} else {
				request.setShowRunningNotification(true);
			}
			
			request.setMimeType("application/vnd.android.package-archive");

			//设置文件存储路径
			String filename = FileUtils.getFileName(url);
			// openDownloadedApk rebuilds this same folder and file-name rule, so the two must
			// change together.
			String baseDir = Environment.getExternalStorageDirectory() + "/.torvonix/apk/";
			File file = new File(baseDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String uri = baseDir + filename;
			
			//下载过程中显示的标题
			request.setTitle(TextUtils.isEmpty(title) ? filename : title);
			
			request.setDestinationUri(Uri.fromFile(new File(uri)));
			
			//加入到队列
			long downloadId = downloadManager.enqueue(request);
			apkUrls.add(url);
			downloadIds.add(downloadId);
			// Without this, a null title would be concatenated as the text "null".
			title = title == null ? "" : title;
			ToastUtils.showToastText(application, "开始下载 " + title);
		} catch (Exception e) {
			// On failure nothing is tracked, so cancelDownload returns false for this URL.
			e.printStackTrace();
		}
	}
	
	public static boolean openDownloadedApk(String apkUrl) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return true;
		}
		if (TextUtils.isEmpty(apkUrl)) {
			return false;
		}
		String url = apkUrl.trim();
		// A URL still tracked counts as not yet downloaded, so no file is opened for it.
		if (apkUrls.contains(url)) {
			return false;
		}
		
		String filename = FileUtils.getFileName(url);
		String uri = Environment.getExternalStorageDirectory() + "/.torvonix/apk/" + filename;
		File file = new File(uri);
		boolean ok = file.exists();
		if (ok) {
			//打开apk文件
			ZDCalendarApplication application = ZDCalendarApplication.getInstance();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Starting an activity from the application context needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!uri.startsWith("file://")) {
				uri = "file://" + uri;
			}
			intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
			application.startActivity(intent);
		}
		return ok;
	}
	
	/**
	 * Returns true while the download of the given url is still in progress, or when its finished
	 * file is opened here. A failed download is removed so that it can be started again.
	 */
	public static boolean cancelDownload(String apkUrl, String title) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return true;
		}
		if (TextUtils.isEmpty(apkUrl)) {
			return false;
		}
		String url = apkUrl.trim();
		if (!apkUrls.contains(url)) {
			return false;
		}
		
		boolean ok = false;
		// indexOf gives the URL's position, which is also its id's position in the parallel list.
		long downloadId = downloadIds.get(apkUrls.indexOf(url));

		ZDCalendarApplication application = ZDCalendarApplication.getInstance();
		DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		// The status flags are OR'ed, so the query returns downloads that either failed or
		// succeeded; running or paused ones do not match.
		query.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_SUCCESSFUL);
		Cursor cusor = downloadManager.query(query);
		long tempId;
		if (cusor != null) {
			int idFieldIndex = cusor.getColumnIndex(BaseColumns._ID);
			int statusFieldIndex = cusor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			while (cusor.moveToNext()) {	
				tempId = cusor.getLong(idFieldIndex);
				if (tempId == downloadId) {
					if (cusor.getInt(statusFieldIndex) == DownloadManager.STATUS_FAILED) {
						downloadManager.remove(downloadId);
					}
					apkUrls.remove(url);
					// The long is boxed here, so this removes the id by value rather than by
					// index.
					downloadIds.remove(downloadId);
					ok = true;
					break;
				}
			}
			cusor.close();
		}
		
		if (ok) {
			// The URL is no longer tracked, so openDownloadedApk passes its tracking check and
			// opens the file if it exists.
			return openDownloadedApk(url);
		}
		title = title == null ? "" : title;
		ToastUtils.showToastText(application, "正在下载 " + title);
		return true;
	}
}
