/*
 * Lists the stored files that carry the handler's prefix and queues one executor job per file,
 * which sends the file's text and then deletes the file. Each job claims the file's absolute path
 * in the shared in-progress map while holding the shared lock. It skips files that are already
 * claimed or no longer exist, and it releases the claim in a finally block, so jobs that share the
 * map and lock never send the same file at once. A failed send is retried after a five-second
 * pause, up to the handler's retry count.
 */
package com.elderix.sdk.triggerresponse;

import com.elderix.sdk.util.FileUtils;
import com.elderix.sdk.util.HttpSender;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class CommonTriggerHandlerCreator$SendTask implements Runnable {
	
	private final ConcurrentHashMap inProgress;
	private final Object lock; 
	private final ThirdPartyTrackingHandlerCreator handler;
	private final HttpSender sender;
	
	CommonTriggerHandlerCreator$SendTask (
		ThirdPartyTrackingHandlerCreator handler, 
		Object lock, 
		ConcurrentHashMap inProgress,
		HttpSender sender) {
		this.handler = handler;
		this.lock = lock;
		this.inProgress = inProgress;
		this.sender = sender;
	}
	
	public void run() {
		try {
			// A null list means nothing is queued, and any exception while listing or submitting
			// is logged and ends this run.
			List<File> files = CommonTriggerHandlerCreator.listFiles(
					this.handler.getStorageDirectory(),
					this.lock,
					this.handler.getFilePrefix());
    		        		
    		if (files != null) {
    			for (final File file : files) {    				
		            this.handler.getExecutor().submit(new Runnable() {
		            	
		            	private File target = null;
		            	
		            	{
		            		this.target = file;
		            	}
		            	
		                public void run() {
		                    synchronized (lock) {
								try {
		                            if (inProgress.containsKey(this.target.getAbsolutePath())
		                            || !this.target.exists()) {
		                            	return;
		                            }
		                            
		                            inProgress.put(this.target.getAbsolutePath(), true);
		                        } catch (Exception e) {
		                        	Logger.e(e);
		                        } 
		                    }

		                    try {
		                        String path = this.target.getAbsolutePath();
		                        // The whole file is read as UTF-8 text and handed unchanged to
		                        // getWithRedirects, with 0 as its second argument.
		                        String data = FileUtils.readTextFile(path, "", "UTF-8");
		                        
	            				// The sender is shared by every job this task queues, so the last
	            				// timeout set applies to all of them.
	            				sender.setReadTimeout(handler.getReadTimeout());
	            				
		                        // Retry the send, dropping the file on success or after the last attempt
		                        int retry = handler.getRetryCount();
		                        // A retry count of 3 makes retry take the values 2, 1 and 0, which
		                        // gives three attempts. A count of zero or less makes no attempt
		                        // and leaves the file on disk.
		                        while (--retry >= 0) {
		                        	// When the handler is inactive, sending stops and the file
		                        	// stays for a later scan; the finally block still frees the
		                        	// claim.
		                        	if (!handler.isActive()) {
		                        		return;
		                        	}
		                        	
	    							boolean ret = sender.getWithRedirects(data, 0);
	    							if (ret) {
	    								this.target.delete();
	    								break;
	    							}
	    							
	    							// After the last failed attempt, when retry has reached 0, the
	    							// file is dropped instead of being kept for another scan.
	    							if (retry == 0) {
	    								this.target.delete();
		                            } else {
			                            try {
											Thread.sleep(5 * 1000);
										} catch (InterruptedException e) {
											// The interrupt flag is restored before leaving, and
											// the unsent file stays on disk.
											Thread.currentThread().interrupt();
											return;
										}
		                            }
	    						}
		    				} catch (Exception e) {
								Logger.e(e);
		    				} finally {
	    						// The claim is removed under the same lock that guarded the check
	    						// and the put, so a concurrent check never interleaves with this
	    						// release.
	    						synchronized (lock) {
					                inProgress.remove(this.target.getAbsolutePath());
								}
		    				}
		                }
		            });
    			}
    		}
		} catch (Exception e) {
			Logger.e(e);
		}
	}
}
