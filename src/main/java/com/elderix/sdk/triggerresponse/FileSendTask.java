/*
 * Sends one stored file's text through the sender and deletes the file after a successful send or
 * after the final failed attempt. It first claims the file's absolute path in the map shared with
 * other send tasks while holding the shared lock. It returns early when the path is already
 * claimed or the file is gone. The claim is released in finally on every exit past that point.
 */
package com.elderix.sdk.triggerresponse;

import com.elderix.sdk.util.FileUtils;
import com.elderix.sdk.util.HttpSender;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

final class FileSendTask implements Runnable {
	
	private final ConcurrentHashMap inProgress;
	private final Object lock; 
	private final ResponseContext config;
	private final HttpSender sender;
	private File file = null;
	final FileScanTask scanTask;
	
	FileSendTask(FileScanTask scanTask, File file, Object lock, ConcurrentHashMap inProgress, HttpSender sender, ResponseContext config) {
		this.scanTask = scanTask;
		this.lock = lock;
		this.inProgress = inProgress;
		this.sender = sender;
		this.config = config;
		
		this.file = file;
	}

	public final void run() {
		synchronized (lock) {
			try {
                if (inProgress.containsKey(file.getAbsolutePath())
                || !file.exists()) {
                	return;
                }
                
                inProgress.put(file.getAbsolutePath(), true);
            } catch (Exception e) {
            	Logger.e(e);
            }
        }

        try {
            String path = file.getAbsolutePath();
            // The full file is read as UTF-8 text and passed unchanged to getWithRedirects.
            String data = FileUtils.readTextFile(path, "", "UTF-8");
            
			// Every task given this sender sees the timeout set here.
			sender.setReadTimeout(config.getReadTimeout());
			
            // Retry the send, dropping the file on success or after the last attempt
            int retry = config.getRetryCount();
            // A retry count of 2 gives two attempts, with retry at 1 and then 0, and one
            // five-second pause between them. A count of zero makes no attempt and leaves the
            // file.
            while (--retry >= 0) {
            	// An inactive context stops sending and leaves the file for a later scan.
            	if (!config.isActive()) {
            		return;
            	}
            	
				boolean ret = sender.getWithRedirects(data, 0);
				if (ret) {
					file.delete();
					break;
				}
				
				// Once the last attempt fails, the file is deleted so it is not sent again.
				if (retry == 0) {
					file.delete();
	            } else {
	                try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						// The interrupt flag is restored, and the unsent file remains on disk.
						Thread.currentThread().interrupt();
						return;
					}
	            }
			}
			
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			synchronized (lock) {
                inProgress.remove(file.getAbsolutePath());
			}
		}
    }
}
