/*
 * Sends usage stats by HTTP GET. upload and forceUpload check connectivity, then start a thread
 * running UploadTask. UploadTask appends the callback's report params to the base URL and calls
 * onUploaded only on a 2xx status. upload also requires callback.isUploadAllowed; forceUpload
 * skips that check. A single instance is kept for the process.
 */
package com.torvonix.android.zdcalendar.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 负责上传数据到服务器
 * 
 */
public final class StatUploader {
	/**
	 * The first getInstance call wins; later context and callback arguments are ignored.
	 */
	private static StatUploader					instance;
	private Context						context;
	private StatCallback				callback;
	private ConnectivityManager			connectivityManager;
	private String						uploadUrl;

	private StatUploader(Context context, StatCallback callback) {
		this.context = context;
		this.callback = callback;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		uploadUrl = "http://stat.example/?p=";
	}

	public static StatUploader getInstance(Context context, StatCallback callback) {
		if (instance == null) {
			instance = new StatUploader(context, callback);
		}
		return instance;
	}

	/**
	 * 判断网络是否已连接
	 */
	private boolean isNetworkConnected() {
		// Stops at the first connected network and records its type in UsageStore under "pknt": 1
		// for WIFI, 2 for MOBILE, nothing for other types. Returns false when no network is
		// connected.
		boolean connected = false;
		UsageStore stats = new UsageStore(context);
		for (NetworkInfo info : connectivityManager.getAllNetworkInfo()) {
			connected = info.isConnected();
			if (connected) {
				String typeName = info.getTypeName();
				if (typeName.equalsIgnoreCase("WIFI")) {
					stats.put("pknt", 1);
				} else if (typeName.equalsIgnoreCase("MOBILE")) {
					stats.put("pknt", 2);
				}
				break;
			}
		}
		return connected;
	}

	/**
	 * 上传数据
	 */
	public final void upload() {
		// Both checks run on the calling thread; only the HTTP request runs on the new thread.
		if (!isNetworkConnected() || !callback.isUploadAllowed()) {
			return;
		}
		Thread thread = new Thread(new UploadTask());
		thread.start();
	}

	/**
	 * 强制上传数据
	 */
	public final void forceUpload() {
		if (!isNetworkConnected()) {
			return;
		}
		Thread thread = new Thread(new UploadTask());
		thread.start();
	}

	private final class UploadTask implements Runnable {
		@Override
		public final void run() {
			// The params string is appended directly after the base URL, with no encoding added
			// here.
			String statReport = uploadUrl + callback.getReportParams();

			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(statReport);
				HttpResponse response = client.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();
				// Only a status from 200 to 299 counts as success and triggers onUploaded.
				if (statusCode < 300 && statusCode >= 200) {
					Log.i("UploadThread", "upload Ok!");
					callback.onUploaded();
				} else {
					Log.i("UploadThread", "upload failed");
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} finally {
				// Runs on every path, success, failure or exception, releasing the client's
				// connections.
				client.getConnectionManager().shutdown();
			}
		}

	}
}
