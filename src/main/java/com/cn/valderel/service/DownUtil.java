/*
 * A Service that starts a download for each DownloadInfo passed in a start intent. Each download
 * runs as a DownloadTask on a cached thread pool and is recorded in tasks under the DownloadInfo
 * key, with a notification position. Static accessors expose the handler and notification manager
 * to other classes, and stopIfIdle stops the service once tasks is empty.
 */
package com.cn.valderel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.cn.zendezo.DownloadHandler;
import com.cn.zendezo.DownloadTask;
import com.cn.valderel.model.AdData;
import com.cn.valderel.model.DownloadInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 下载服务，以通知显示下载任务
 */
public  class DownUtil extends Service {
	private NotificationManager notificationManager = null;
	/**
	 * Notification position for the next accepted download; starts at 1, rises by one per task and
	 * is never reset while the service lives.
	 */
	private int nextId = 1;
	public static Handler getHandler(DownUtil cs) {
		return cs.handler;
	}
	public static void showToast(Object msg, Context context) {
		Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_SHORT).show();
	}
	public static NotificationManager getNotificationManager(DownUtil cs) {
		return cs.notificationManager;
	}
	/**
	 * -1 is the id that stopSelf() itself passes, so the service stops regardless of later start
	 * ids.
	 */
	public static void stopIfIdle(DownUtil cs) {
		if (cs.tasks.isEmpty()) {
			cs.stopSelf(-1);
		}
	}
	public  Map<String, AdData> tasks;
	public  Context context;
	private  Handler handler;
	private  ExecutorService executor;
	public IBinder onBind(Intent intent) {
		return null;
	}
	public void onCreate() {
		super.onCreate();
		this.notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		this.tasks = new HashMap<String, AdData>();
		this.context = this;
		this.executor = Executors.newCachedThreadPool();
		this.handler = new DownloadHandler(this);
	}
	public void onDestroy() {
		super.onDestroy();
	}
	public int onStartCommand(Intent intent, int flags, int startId) {
		DownloadInfo slot = null;
		try {
			// The extra "AL" must hold a serializable DownloadInfo. A null intent or a different
			// type throws here.
			slot = (DownloadInfo) intent.getSerializableExtra("AL");
		} catch (Exception e) {
			e.printStackTrace();
			// 0 is START_STICKY_COMPATIBILITY.
			return 0;
		}
		if (slot == null) {
			Toast.makeText(this.context, "下载失败", Toast.LENGTH_SHORT).show();
			return super.onStartCommand(intent, flags, startId);
		}
		// A key already in tasks only shows a toast; no second task starts.
		if (this.tasks.containsKey(slot.getKey()))
			Toast.makeText(this.context, "已存在此下载任务", Toast.LENGTH_SHORT).show();
		else {
			AdData data = new AdData();
			data.setSlot(slot);
			data.setNotification(new Notification());
			data.setPosition(this.nextId);
			this.nextId += 1;
			// Stored before the task is queued, so a repeat intent arriving meanwhile is caught by
			// the containsKey check.
			this.tasks.put(slot.getKey(), data);
			this.executor.execute(new DownloadTask(this,data));
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
