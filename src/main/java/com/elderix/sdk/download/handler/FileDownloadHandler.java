/*
 * Supplies the DbStore checks DownloadManager2's worker makes before fetching, with behaviour
 * switched by AdConfigUrls.isDdad.
 */
package com.elderix.sdk.download.handler;

import com.elderix.sdk.callback.DbStore;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.download.DownloadTask;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.FileUtils;

import java.io.File;
import java.io.IOException;

public final class FileDownloadHandler implements DbStore {
	
	/**
	 * With the flag set, waits in 500 ms steps while the hash does not match and the file changed
	 * within the last 3 s, stopping once it matches, disappears or goes quiet.
	 */
	@Override
	public final void awaitFileReady(DownloadTask task) throws InterruptedException {
		if (AdConfigUrls.isDdad) {
			while (!FileUtils.hasMatchingHash (task.getFilePath(), task.getChecksum())) {
				File file = new File (task.getFilePath());
				if (file.exists() && System.currentTimeMillis() - file.lastModified() < 3000L) {
					Thread.sleep (500L);
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * Acts only without the flag and when the offset equals the expected length: a checksum
	 * mismatch empties the file and resets the offset, while a null or matching checksum reports
	 * the file reusable.
	 */
	@Override
	public final boolean tryReuseFile (File file, DownloadTask task, long length) throws IOException {
		if (!AdConfigUrls.isDdad && task.getDownloadOffset() == length) {
			if (task.getChecksum() != null && !task.getChecksum().equals (DeviceInfo2.computeChecksum (task.getFilePath()))) {
	            file.delete();
	            file.createNewFile();
				task.setDownloadOffset(0);
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A null task or path counts as incomplete.
	 */
	@Override
	public final boolean isDownloadComplete (DownloadTask task) {
		return task != null && task.getFilePath() != null && FileUtils.hasMatchingHash (task.getFilePath(), task.getChecksum());
	}
}
