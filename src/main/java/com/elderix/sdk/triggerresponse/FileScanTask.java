/*
 * Lists files starting with "t_" in the context's storage directory and submits one FileSendTask
 * per file to the context's executor. Each task receives the same lock, in-progress map and
 * sender, so they all coordinate through shared claims. Any failure while listing or submitting is
 * logged and ends the scan.
 */
package com.elderix.sdk.triggerresponse;

import com.elderix.sdk.util.HttpSender;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

final class FileScanTask implements Runnable {

	private final ConcurrentHashMap inProgress;
	private final Object lock; 
	private final ResponseContext config;
	private final HttpSender sender;
	
	FileScanTask(
		ResponseContext config, 
		Object lock, 
		ConcurrentHashMap inProgress, 
		HttpSender sender) {
		this.config = config;
		this.lock = lock;
		this.inProgress = inProgress;
		this.sender = sender;
	}

	public final void run() {
		try {
			final List<File> files = ResponseUtils.listFiles(
				config.getStorageDirectory(),
				lock,
				"t_");
			
			if (files != null) {
				for (File file : files) {
					config.getExecutor().submit(new FileSendTask (this, file, lock, inProgress, sender, config));
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
