/*
 * Holds one download's URL, target path, expected length and checksum, plus the offset and retry
 * count the worker updates while fetching. PriorityComparator orders DownloadManager2's queue by
 * packed cache policy, then by enqueue time.
 */
package com.elderix.sdk.download;

import java.util.Comparator;

public final class DownloadTask {

	/**
	 * A higher packed value sorts first, e.g. 200 against 100 returns 100 - 200 = -100; equal
	 * values put the earlier enqueueTime first.
	 */
	public static final class PriorityComparator implements Comparator {
		@Override
		public final int compare (Object arg1, Object arg2) {
			DownloadTask t1 = (DownloadTask)arg1;
			DownloadTask t2 = (DownloadTask)arg2;
			
			if (t1.getCachePolicyValue() != t2.getCachePolicyValue()) {
                return t2.getCachePolicyValue() - t1.getCachePolicyValue();
            } else {
                return (int)(t1.getEnqueueTime() - t2.getEnqueueTime());
            }
		}
	}

	/**
	 * Must be set before the task is queued, since getCachePolicyValue dereferences it.
	 */
	private DownloadManager2.CacheFlags cachePolicy;
	private int retryCount;
	private String filePath;
	private String fileName;
	private String url;
	private long totalLength;
	private long downloadOffset;
	private boolean inProgress;
	private long enqueueTime;
	private int priority;
	private String checksum;
	private DownloadManager2.DownloadListener2 listener;
	
	public DownloadTask () {
		this.cachePolicy = null;
		// Three requests by default, with redirects counted among them.
		this.retryCount = 3;
		this.filePath = null;
		this.fileName = null;
		this.url = null;
		// -1 means unknown, which skips the Range header and the resume-from-partial-file branch.
		this.totalLength = -1;
		this.downloadOffset = 0;
		this.inProgress = false;
		this.enqueueTime = 0;
		this.priority = 0;
		this.checksum = null;
		this.listener = null;
	}

	public final int getCachePolicyValue() { return cachePolicy.getPacked(); }
	public final void setPriority(int val) { priority = val; }
	public final void setTotalLength(long val) { this.totalLength = val; }
	public final void setListener(DownloadManager2.DownloadListener2 listener) { this.listener = listener; }
	public final void setCachePolicy(DownloadManager2.CacheFlags val) { this.cachePolicy = val; }
	public final void setChecksum(String val) { this.checksum = val; }
	public final int getPriority() { return priority; }
	public final void setFilePath(String val) { this.filePath = val; }
	public final void setRetryCount(int val) { this.retryCount = val; }
	public final void setDownloadOffset(long val) { this.downloadOffset = val; }
	public final String getChecksum() { return this.checksum; }
	public final void setUrl(String val) { this.url = val; }
	public final void setEnqueueTime(long val) { this.enqueueTime = val; }
	
	public final int getRetryCount() { return this.retryCount; }
	public final String getFilePath() { return this.filePath; }
	
	/**
	 * Derived once from the URL's last path segment and cached; "a/b/c.png" gives "c.png", and
	 * "a/b/" gives "b" because split drops trailing empty strings.
	 */
	public final String getFileName() {
        if (this.url != null && this.fileName == null) {
            String[] parsedUrl = this.url.split("/");
            fileName = parsedUrl[parsedUrl.length - 1];
        }
        return this.fileName;
    }
	
	public final String getUrl() { return this.url; }
	public final long getTotalLength() { return this.totalLength; }
	public final boolean hasTotalLength() { return this.totalLength != -1; }
	public final long getDownloadOffset() { return this.downloadOffset; }
	public final DownloadManager2.DownloadListener2 getListener() { return listener; }
	public final long getEnqueueTime() { return enqueueTime; }
}
