/*
 * Downloads an apk to external storage while showing a progress bar, a notification and a cancel
 * button. onCreate checks for a network and then for mounted storage, and finishes with a toast if
 * either is missing. The downloader and fileSize are static, so a download outlives this activity,
 * which onPause always finishes. A new visit attaches a fresh DownloadingCallback to a running
 * download instead of starting another. Which file is fetched depends on the "V" and
 * "Downloadwhich" extras; option 3 takes its URL from "DownloadFromPage".
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.util.FileDownloader;

import java.io.File;

public class DownloadingActivity extends Activity {

	/**
	 * Read once when the class loads; used as the target directory for every download.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();

	ProgressBar progressBar;
	private Button cancelButton;
	/**
	 * Shared by all instances; null or finished means the next onCreate starts a new download, and
	 * clearDownload resets it to null.
	 */
	static FileDownloader downloader;
	NotificationManager notificationManager;
	private int downloadType = -1;
	private int downloadWhich;
	private String downloadPage;
	/**
	 * Used as the progress maximum through an int cast, so values above Integer.MAX_VALUE wrap; it
	 * is 0 after clearDownload.
	 */
	static long fileSize;

	/** Forgets the finished or cancelled download, so the next visit starts a new one. */
	static void clearDownload() {
		downloader = null;
		fileSize = 0;
	}

	final void showToast(String message) {
		ViewUtils.showToast(getApplicationContext(), message);
	}

	// 安装下载完成的apk
	final void installApk(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloading_layout1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		cancelButton = (Button) findViewById(R.id.cancelDownloading);
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// getInt returns 0 for a missing key, so the -1 default survives only when there are
			// no extras at all.
			downloadType = bundle.getInt("V");
			downloadWhich = bundle.getInt("Downloadwhich");
			downloadPage = bundle.getString("DownloadFromPage");
		}

		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

		boolean hasNetWork = true;
		if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
			hasNetWork = false;
			showToast(getString(R.string.no_network));
		}

		boolean hasSdCard = true;
		if (hasNetWork) {
			// Storage is checked only when a network exists, so at most one failure toast appears.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				hasSdCard = false;
				showToast(getString(R.string.no_sdcard));
			}
		}

		if (!hasNetWork || !hasSdCard) {
			finish();
			return;
		}

		showToast(getString(R.string.downloading));

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent();
		intent.setClass(this, DownloadingActivity.class);
		// With request code 0 and FLAG_UPDATE_CURRENT, every visit reuses one PendingIntent, and
		// tapping the notification reopens this activity.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.downloading))
				.setContentText("").setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.zdclock_icon).build();

		notification.contentIntent = contentIntent;
		// The drawable id doubles as the notification id, so each visit replaces the same
		// notification instead of adding another.
		notificationManager.notify(R.drawable.zdclock_icon, notification);

		cancelButton.setOnClickListener(new DownloadingCancelListener(this));

		progressBar.setMax((int) fileSize);

		final DownloadingCallback callBack = new DownloadingCallback(this);
		// The checks below are independent ifs, not else-ifs, and all of them call start on the
		// same new downloader.
		if (downloader == null || downloader.isFinished()) {
			downloader = FileDownloader.newInstance();
			if (downloadType == 8) {
				downloader.start("https://downloads.example/zdclock/zdclock_latest_zdcalendar.apk", externalStorageDir,
						"zdclock.apk", callBack);
			}
			if (downloadWhich == 1) {
				downloader.start("https://downloads.example/zdstrike/".concat("zdstrike_std.apk"), externalStorageDir,
						"strike_stand.apk", callBack);
			}
			if (downloadWhich == 2) {
				downloader.start("https://downloads.example/zdstrike/".concat("zdstrike_sweet.apk"), externalStorageDir,
						"strike_sweet.apk", callBack);
			}
			if (downloadWhich == 3) {
				// 获取保存文件名
				String url = downloadPage;
				// The local file name is the last path segment, e.g. a path /files/app-1.apk saves
				// as app-1.apk.
				String path = Uri.parse(url).getPath();
				int last = path.lastIndexOf("/") + 1;
				String localPath = path.substring(last);

				downloader.start(downloadPage, externalStorageDir, localPath, callBack);
			}

		} else {
			// The download is already running, so only a new callback for this screen is attached.
			downloader.addListener(callBack);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels any download, shows a toast, then lets super finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (downloader != null) {
				downloader.cancel();
			}
			showToast(getResources().getString(R.string.cancel_download));
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(this);
		// Any pause closes the screen, while the static downloader keeps working in the
		// background.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryReporter.initFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryReporter.endFlurrySession(this);
	}
}
