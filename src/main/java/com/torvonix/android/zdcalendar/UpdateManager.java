/*
 * Singleton that drives in-app updates around one shared update client. checkUpdate fetches
 * version info, and the client reports back through UpdateCallback. UpdateCallback shows download
 * progress in a status-bar notification, opens the installer once a download is done and forwards
 * the status to the optional updateCallback through the handler. showDialog builds an UpdateDialog
 * from the client's current status. saveUpdateState keeps the check time, version codes and cancel
 * count in the update_info preferences that checkUpdateIfDue and SilentUpdateCallback read.
 * checkUpdate must run before the callbacks fire, because it sets the context and handler they
 * use.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.update.UpdateConfig;
import com.torvonix.android.common.update.UpdateInfo;
import com.torvonix.android.common.update.UpdateListener;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.io.File;
import java.text.DecimalFormat;

public final class UpdateManager {

	private static UpdateManager instance = new UpdateManager();
	private UpdateDialog updateDialog;
	/**
	 * 0 from checkUpdate until showDialog actually displays a dialog, then 1. While it is 1,
	 * status changes are not forwarded to updateCallback.
	 */
	private int dialogShown;
	/**
	 * Field initialisers run before the constructor body, so the client receives a non-null
	 * listener there.
	 */
	private UpdateListener defaultCallback = new UpdateCallback();
	
	NotificationManager notificationManager; // 状态栏通知的管理类
	
	/**
	 * Last activity passed to showDialog. UpdateNowClickListener starts the update from it.
	 */
	Activity activity;
	/**
	 * Set by checkUpdate and used by notifications and the installer launch, so a check must have
	 * run before either of those paths.
	 */
	Context context;
	/**
	 * Created in the first checkUpdate on the caller's thread, and bound to that thread's looper.
	 * CallbackNotifier is posted back to it.
	 */
	private Handler handler;
	android.support.v4.app.NotificationCompat.Builder notificationBuilder; // 构造通知的类

	com.torvonix.android.common.update.UpdateManager updateClient;
	/**
	 * Optional extra listener that receives each status change after UpdateCallback has handled
	 * it.
	 */
	UpdateListener updateCallback;
	
	/**
	 * True while no progress loop is running. onUpdateReset starts a loop only when it is true,
	 * and updateNotification sets it back.
	 */
	boolean idle = true;
	
	private UpdateManager() {
		updateClient = com.torvonix.android.common.update.UpdateManager.getInstance(defaultCallback);
	}
	
	public static UpdateManager getInstance() {
		return instance;
	}
	
	public final void checkUpdate(Context ctx) {
		this.context = ctx;
		if (handler == null) {
			handler = new Handler();
		}
		// Each check starts as "no dialog shown", so its result can reach updateCallback.
		dialogShown = 0;
		UpdateConfig unit = new UpdateConfig(ctx.getString(R.string.channel));
		updateClient.fetchVersionInfo(ctx, ctx.getString(R.string.update_url), unit);
	}
	
	public final void setUpdateCallback(UpdateListener cb) {
		updateCallback = cb;
	}
	
	public final UpdateInfo getUpdateInfo() {
		return updateClient.getUpdateInfo();
	}

	public final void showUpdateDialog(Activity ctx) {
		showDialog(ctx, false);
	}
	
	final void showDialog(Activity ctx, boolean auto) {
		activity = ctx;
		// Status -2 or 0 builds the no-new-version dialog, and 1 builds the new-version dialog
		// with update and ignore buttons. Any other status shows nothing and clears updateDialog.
		switch(getState()) {
			case -2:
			case 0:
				updateDialog = new UpdateDialog(ctx, false, auto);
				break;
			case 1:
				updateDialog = new UpdateDialog(ctx, true, auto);
				break;
			default:
				updateDialog = null;
		}
		
		// dialogShown is set only if CalendarUtils reports that the dialog was shown.
		if (updateDialog != null
				&& CalendarUtils.showDialogSafely(updateDialog)) {
			dialogShown = 1;
		}
	}
	
	public final void checkUpdateIfDue(Activity ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("update_info", Context.MODE_PRIVATE);
		long lastCheckTime = sp.getLong("LastCheckTime", -1);
		// 每4小时最多检查一次
		if (System.currentTimeMillis() - lastCheckTime >= 14400000L) {
			// The one-shot listener is installed before the fetch so it receives the result. The
			// check itself runs with the application context.
			updateCallback = new SilentUpdateCallback(this, ctx);
			checkUpdate(ctx.getApplicationContext());
		}
	}
	
	/**
	 * Listener that the constructor registers with the update client. Every reset and status
	 * change arrives here first.
	 */
	final class UpdateCallback implements UpdateListener {
		
		final UpdateManager manager = UpdateManager.this;
		
		@Override
		public final void onUpdateReset() {
			// Ensures repeated resets start only one progress notification and one polling task at
			// a time.
			if (idle) {
				idle = false;
				createNotification();
				new DownloadProgressTask(this).execute();
			}
		}
		
		@Override
		public final void onUpdateStatusChanged(UpdateInfo info) {
			int resultCode = info.getStatus();
			Log.i("UpdateManager", "ResultCode=" + resultCode);
			switch (resultCode) {
			// -3 and 2 are both handled as a finished download: the notification is updated, then
			// the installer is opened on the APK under external storage.
			case -3:
			case 2:
				updateNotification(false, context.getString(R.string.download_succeed));
				// 下载完成后启动安装
				String filename = Environment.getExternalStorageDirectory()
												+ "/torvonix/" + context.getPackageName() + ".update"
												+ File.separator
												+ "newpackage.apk";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + filename), "application/vnd.android.package-archive");
				// Required because context can be the application context from checkUpdateIfDue,
				// and starting an activity from a non-activity context needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case -4:
				// Recreates the builder and notification manager, so this path works even when no
				// reset has created them yet.
				createNotification();
				updateNotification(false, context.getString(R.string.space_error));
				break;
			case -1:
				updateNotification(false, context.getString(R.string.download_failed));
				break;
			case -2:
			case 0:
			// These are the statuses showDialog handles, so the notification is left unchanged for
			// them.
			case 1:
				break;
			default:
				// Unknown statuses cancel the notification, but only if a notification manager was
				// ever created.
				if (notificationManager != null) {
					updateNotification(true, null);
				}
				Log.e("UpdateManager", "Result code not valid!");
			}

			// Any status change closes an open update dialog.
			dismissUpdateDialog();
			
			// Posted through the handler so updateCallback runs on checkUpdate's thread. It is
			// skipped when this check has shown a dialog.
			if (updateCallback != null && dialogShown == 0) {
				handler.post(new CallbackNotifier(this));
			}
		}
		
	};
	
	/**
	 * Runs on DownloadProgressTask's thread and polls the client once a second, rebuilding the
	 * progress notification each time. It stops when the downloaded size reaches the total or the
	 * state leaves 2; the body runs at least once.
	 */
	void runProgressLoop() {
		int resultCode = -1;
		UpdateInfo info = updateClient.getUpdateInfo();
		
		int apkSize = info.getSize();
		int downloadSize;
		
		do {
			resultCode = info.getState();
			downloadSize = info.getDownloaded();
			int status = info.getStatus();
			
			String percent = "";
			// Example: 3,000,000 of 12,000,000 bytes gives 100L*3000000/12000000 = 25%. The long
			// multiply keeps large sizes from overflowing int. In any other state the percent slot
			// is empty.
			if(resultCode == 2)
				percent = 100L * downloadSize / apkSize + "%";
			
			notificationBuilder.setContentTitle(context.getString(R.string.notify_component, 
					context.getString(R.string.app_name),
					context.getString(R.string.download_progress), percent));
			
			// With status -1 the bar is drawn at 0 whatever the downloaded count is.
			if (status == -1) {
				notificationBuilder.setProgress(apkSize, 0, false);
			} else {
				notificationBuilder.setProgress(apkSize, downloadSize, false);
			}

			// Once updateNotification has set idle, the loop stops posting, so it cannot overwrite
			// the final message.
			if (!idle) {
				notificationManager.notify(
						R.layout.download_notification,
						notificationBuilder.build());
			}
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (downloadSize < apkSize && resultCode == 2);
	}
	
	/**
	 * -1 when nothing has been saved yet, while saveUpdateState counts from 0 in that case.
	 */
	static int getCancelTimes(Context ctx) {
    	SharedPreferences sp = ctx.getSharedPreferences("update_info", Context.MODE_PRIVATE);
    	return sp.getInt("CancelTimes", -1);
    }
    
    /**
     * -1 when no check has been saved yet. SilentUpdateCallback compares it with the fetched
     * version code.
     */
    public static int getLastCheckVersionCode(Context ctx) {
    	SharedPreferences sp = ctx.getSharedPreferences("update_info", Context.MODE_PRIVATE);
    	return sp.getInt("LastCheckVersionCode", -1);
    }
	
	/**
	 * The client's current status, which showDialog and updateNotification branch on.
	 */
	private int getState() {
		return updateClient.getUpdateInfo().getStatus();
	}
	
	/**
	 * 更新显示在通知栏的通知
	 * 
	 * @param isComplete
	 *            是否完成
	 */
	void updateNotification(boolean isComplete, String message) {
		// Set first so the background loop stops posting before the final notification is built.
		idle = true;
		
		if (isComplete) {
			// 取消通知
			notificationManager.cancel(R.layout.download_notification);
		} else {
			PendingIntent intent = null;
			// -4 and -1 make a tap open SettingsActivity with the ShowUpdateDialog action, and 2
			// makes it open the installer. Other statuses keep the earlier content intent.
			switch(getState()) {
				case -4:
				case -1: {
					// Error statuses can arrive before any reset has built the notification, so
					// the builder is created on demand here.
					if (notificationBuilder == null) {
						createNotification();
					}
					
					Intent i = new Intent(context, SettingsActivity.class);
					i.setAction("com.torvonix.android.zdcalendar.ShowUpdateDialog");
					intent = PendingIntent.getActivity(context, 0, i, 0);
					notificationBuilder.setContentIntent(intent);
					break;
				}
				case 2: {
					String filename = Environment.getExternalStorageDirectory()
											+ "/torvonix/" + context.getPackageName() + ".update"
											+ File.separator
											+ "newpackage.apk";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse("file://" + filename), "application/vnd.android.package-archive");
					intent = PendingIntent.getActivity(context, 0, i, 0);
					notificationBuilder.setContentIntent(intent);
					break;
				}
			}
			// The third format argument is left empty here; it is the slot runProgressLoop fills
			// with the percentage.
			message = context.getString(R.string.notify_component, 
					context.getString(R.string.app_name),
					message, "");
			
			// A full 100/100 bar replaces the running progress, and auto-cancel removes the
			// notification once it is tapped.
			notificationBuilder.setContentTitle(message)
									.setAutoCancel(true)
									.setProgress(100, 100, false);
			Notification notification = notificationBuilder.build();
			notificationManager.notify(
					R.layout.download_notification,
					notification);
			idle = true;
		}
	}
	
	/**
	 * 创建要在状态栏通知的项
	 */
	private void createNotification() {
		// Builds a new builder on each call, which discards earlier titles, progress and intents.
		// The content intent stays an empty Intent until updateNotification sets one.
		notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(context);
		notificationBuilder.setSmallIcon(R.drawable.icon);// 消息通知栏的图标
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		notificationBuilder.setContentIntent(pendingIntent); // 跳转
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	private void dismissUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            // Dropping the reference means later status changes do not dismiss the same dialog
            // again.
            updateDialog = null;
        }
    }
	
	/**
	 * Records one check result. Writing LastCheckTime restarts checkUpdateIfDue's 4-hour window.
	 * Example: stored CancelTimes 1 with resetCount false and shown true gives 2 and AutoUpdate
	 * true. resetCount true with shown false gives 0 and AutoUpdate false.
	 */
	void saveUpdateState(Context ctx, boolean resetCount, boolean shown) {
		SharedPreferences sp = ctx.getSharedPreferences("update_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("CurrentVersionCode", AppInfo.getVersionCode(ctx));
		editor.putInt("LastCheckVersionCode", updateClient.getUpdateInfo().getVersionCode());
		editor.putLong("LastCheckTime", System.currentTimeMillis());
		int count = sp.getInt("CancelTimes", 0);
		count = resetCount ? 0 : count;
		if (shown) {
			count++;
			editor.putBoolean("AutoUpdate", true);
		} else {
			editor.putBoolean("AutoUpdate", false);
		}
		editor.putInt("CancelTimes", count);
		// commit writes synchronously, so the values are stored before the caller goes on.
		editor.commit();
	}

    /**
     * Dialog for one check result. hasNewVersion picks the update and ignore layout or the OK-only
     * layout. autoUpgrade marks a dialog opened by the silent check, which decides how its
     * listeners count and log the choice.
     */
    final class UpdateDialog extends Dialog {
    	
    	final UpdateManager manager = UpdateManager.this;
    	
    	boolean hasNewVersion;
    	boolean autoUpgrade;
        public UpdateDialog(Context ctx, boolean hasNewVersion, boolean autoUpgrade) {
            super(ctx, R.style.CustomDialog);
            this.hasNewVersion = hasNewVersion;
            this.autoUpgrade = autoUpgrade;
        }
        
        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.new_version_info);
            // Cancelable, so the back key goes through DialogCancelListener and is recorded as an
            // ignore.
            setCancelable(true);
            TextView title = (TextView) findViewById(R.id.title);
            TextView versionInfo = (TextView) findViewById(R.id.versionInfo);
            View updateNowBtn = findViewById(R.id.updateNow); // 开始更新按钮
            View ingoreBtn = findViewById(R.id.ignore);
            View okBtn = findViewById(R.id.ok);
            
            if (hasNewVersion) {
            	title.setText(R.string.has_new_version);
            	UpdateInfo info = UpdateManager.this.getUpdateInfo();
            	// Example: 5,767,168 bytes / 1,048,576 = 5.5, shown as "5.5". The "0.##" pattern
            	// drops trailing zeros, so exactly 2 MB shows as "2".
            	double fileSize = 1.0d * info.getSize() / (1024 * 1024);
            	DecimalFormat df = new DecimalFormat("0.##");
            	String size = df.format(fileSize);
            	String log = info.getLog();
            	// Turns literal backslash-n pairs in the log into real line breaks. A null log
            	// becomes empty.
            	log = (log == null ? "" : log).replaceAll("\\\\n", "\n");
            	versionInfo.setText(getContext().getString(R.string.new_version_info,
            			info.getVersionName(), size, log));
            	
                okBtn.setVisibility(View.GONE);
            	updateNowBtn.setVisibility(View.VISIBLE);
            	updateNowBtn.setOnClickListener(new UpdateNowClickListener(this));
            	ingoreBtn.setVisibility(View.VISIBLE);
            	ingoreBtn.setOnClickListener(new IgnoreClickListener(this));
            } else {
            	title.setText(R.string.no_new_version);
            	versionInfo.setText(R.string.no_new_version_detail);
            	
            	updateNowBtn.setVisibility(View.GONE); 
            	ingoreBtn.setVisibility(View.GONE);
            	okBtn.setVisibility(View.VISIBLE);
            	okBtn.setOnClickListener(new OkClickListener(this));
            }
            
            // Set for both layouts, so backing out of the no-new-version dialog also saves a check
            // record.
            setOnCancelListener(new DialogCancelListener(this));
        }
    }

}
