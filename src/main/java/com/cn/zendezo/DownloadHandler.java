package com.cn.zendezo;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cn.valderel.model.AdData;
import com.cn.valderel.model.DownloadInfo;
import com.cn.valderel.service.DownUtil;
import com.cn.valderel.service.HttpRequestSender;
import com.cn.valderel.tools.AppTools;

public final class DownloadHandler extends Handler {
	private DownUtil downUtil;

	public DownloadHandler(DownUtil downUtil) {
		this.downUtil = downUtil;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case 1:
			// 下载结束
			final int position = msg.arg1;
			AdData entry = (AdData) data.getSerializable("what");
			Notification notification = entry.getNotification();
			String name = data.getString("name");
			notification.tickerText = "下载完成";
			notification.icon = android.R.drawable.stat_sys_download_done;
			PendingIntent contentIntent = PendingIntent.getActivity(downUtil.context, 0, 
					AppTools.createIntent(name), 0);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(downUtil.context, name, "下载完成", contentIntent);
			DownUtil.getNotificationManager(this.downUtil).notify(position, notification);
			DownUtil.stopIfIdle(this.downUtil);
			if (downUtil.context != null) {
				DownUtil.showToast("下载完成", downUtil.context);
				DownloadInfo ai = entry.getSlot();
				ai.recordDownload();//添加下载状态
				// 发送报表
				if (ai.getType() == 2) {
					if (HttpRequestSender.configCache != null) {
						HttpRequestSender.sendRequest(HttpRequestSender.typeDownload, ai, 
								HttpRequestSender.configCache,
								HttpRequestSender.requestSeq.get());
					}
				} else {
					if (HttpRequestSender.backupConfigCache != null) {
						HttpRequestSender.sendRequest(HttpRequestSender.typeDownload, ai,
								HttpRequestSender.backupConfigCache, 
								HttpRequestSender.taskSeq.get());
					}
				}
				Intent intent = AppTools.createIntent(ai.getFileName());
				if (downUtil.context != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 启动下载的APK
					downUtil.context.startActivity(intent);
				}
			}
			break;
		case 2:
			// 下载失败
			final int notificationId=msg.arg1;
			Notification notification2 = data.getParcelable("what");
			name = data.getString("name");
			notification2.icon = android.R.drawable.stat_sys_download_done;
			notification2.tickerText = "下载失败";
			contentIntent = PendingIntent.getActivity(downUtil.context, 0, new Intent(), 0);
			notification2.setLatestEventInfo(downUtil.context, name, "下载失败", contentIntent);
			DownUtil.getNotificationManager(this.downUtil).notify(notificationId,notification2);
			DownUtil.showToast("下载失败", downUtil.context);
			break;
		case 3:
			// 更新进度
			final int pos=msg.arg1;
			Notification n = data.getParcelable("what");
			final String title = data.getString("name");
			int progress = data.getInt("progress");
			n.icon = android.R.drawable.stat_sys_download;
			final PendingIntent pd = PendingIntent.getActivity(downUtil.context, 0, new Intent(), 0);
			n.setLatestEventInfo(downUtil.context, title + "正在下载", progress + "%", pd);
			n.tickerText = title + "正在下载";
			DownUtil.getNotificationManager(downUtil).notify(pos, n);
			super.handleMessage(msg);
			break;
		default:;

		}
	}
}
