package com.cn.zendezo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.widget.Toast;

import com.cn.valderel.model.AdData;
import com.cn.valderel.model.DownloadInfo;
import com.cn.valderel.service.DownUtil;
import com.cn.valderel.tools.AppTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {

	private AdData entry;
	private DownUtil downUtil;
	private DownloadInfo appInfo;
	private String fileName;
	private String url;
	private File tempFile;
	private File apkFile;
	
	

	public DownloadTask(DownUtil helper,AdData entry) {
		this.downUtil = helper;
		this.entry = entry;
		appInfo=entry.getSlot();
		url = appInfo.getUrl();
		fileName=appInfo.getFileName();
		String path = AppTools.downloadDir;
		String filePath = path + "/" + fileName+".apk";
		String tempFilePath = path + "/" + fileName + ".dk";
		apkFile = new File(filePath);
		tempFile = new File(tempFilePath);
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(downUtil.context, "SD卡未挂载", Toast.LENGTH_LONG).show();
		} else {
			File zipSaveDir = new File(path);
			if (!zipSaveDir.exists()) {
				zipSaveDir.mkdirs();
			}
		}
	}

	@Override
	public void run() {
		if (apkFile.exists()) {// 安装
			Intent intent = AppTools.createIntent(appInfo.getFileName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			downUtil.context.startActivity(intent);
			downUtil.tasks.remove(url);
		} else {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			try {
				URL url = new URL(this.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				conn.connect();
				int length = conn.getContentLength();
				if (length == -1) {
					throw new Exception("length==-1");
				}
				is = conn.getInputStream();
				fileOutputStream = new FileOutputStream(tempFile);
				byte[] buffer = new byte[1024];
				int pro = 0;// 进度值
				int total = 0;// 总长度
				do {
					int numread = is.read(buffer);
					total += numread;
					int progress = (int) (((float) total / length) * 100);
					// 跟5%比相比
					if (pro == 0 || progress - 5 > pro) {
						pro += 5;
						Message m = new Message();
						Bundle data = new Bundle();
						data.putInt("progress", progress);
						data.putParcelable("what", entry.getNotification());
						data.putString("name", fileName);
						m.setData(data);
						m.what = 3;
						m.arg1 = entry.getPosition();
						DownUtil.getHandler(downUtil).sendMessage(m);
					}
					if (numread <= 0) {
						// 下载成功
						downUtil.tasks.remove(this.url);
						tempFile.renameTo(apkFile);
						Message m = new Message();
						Bundle data = new Bundle();
						data.putSerializable("what", entry);
						data.putString("name", fileName);
						m.setData(data);
						m.what = 1;
						m.arg1 = entry.getPosition();
						DownUtil.getHandler(downUtil).sendMessage(m);
						break;
					}
					fileOutputStream.write(buffer, 0, numread);
				} while (true);
				fileOutputStream.close();
				// 释放资源
				is.close();
			} catch (final Exception e) {
				Message m = new Message();
				Bundle data = new Bundle();
				data.putParcelable("what", entry.getNotification());
				data.putString("name", fileName);
				m.setData(data);
				m.what = 2;
				m.arg1 = entry.getPosition();
				DownUtil.getHandler(downUtil).sendMessage(m);
				e.printStackTrace();
				tempFile.delete();
				downUtil.tasks.remove(url);
			} finally {
				closeQuietly(fileOutputStream);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (java.io.IOException ignored) {
			}
		}
	}
}
