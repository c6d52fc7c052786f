/*
 * Queues file downloads by priority and runs them one at a time on a single background thread,
 * resuming partial files with HTTP Range requests. enqueue and resume submit one DownloadWorker
 * per task added, and each worker polls whichever task ranks first when it actually runs, so the
 * queue decides what is fetched. Before fetching, a worker checks storage limits and asks the
 * DbStore from ComponentRegistry whether the file is already complete or reusable. Each outcome
 * goes to the task's DownloadListener2 as a completion or a numeric error code, and successful
 * storage-directory downloads add their length to availableSpace.
 */
package com.elderix.sdk.download;

import android.content.Context;

import com.elderix.sdk.callback.DbStore;
import com.elderix.sdk.registry.ComponentRegistry;
import com.elderix.sdk.util.DeviceInfo2;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager2 {
	
	/**
	 * Packs cache settings into one int that ranks tasks in the queue; shifted fields are summed,
	 * so DEFAULT packs to 8388608 + (63<<17) + (15<<14) + (63<<3) + 7 = 16892415.
	 */
	public static final class CacheFlags {
		
		public static final CacheFlags DEFAULT = new CacheFlags (true, 63, 15, 15, 63, 7);

		private boolean enabled;
		private int mode;
		private int level;
		private int ttl;
		private int scope;
		private int flags;
		
		private int packed;
		
		private static int flagMask = 8388608;
		private static int modeShift = 17;
		private static int levelShift = 14;
		private static int ttlShift = 9;
		private static int scopeShift = 3;
		
		public CacheFlags(boolean enabled, int mode, int level, int ttl, int scope, int flag) {
		    this.enabled = false;
	        this.mode = 0;
	        this.level = 0;
	        this.ttl = 0;
	        this.scope = 0;
	        this.flags = 0;
	        this.packed = 0;
			this.enabled = enabled;
			this.mode = mode;
			this.level = level;
			this.ttl = ttl;
			this.scope = scope;
			this.flags = flag;
			// ttl is stored but not part of the packed value
			this.packed = (enabled ? flagMask : 0) +
						(this.mode << modeShift) +
						(this.level << levelShift) +
						(this.scope << scopeShift) +
						this.flags;
		}
	
		public final int getPacked () { return this.packed; }
	}
	
	/**
	 * Called on the download thread; the worker's error codes are 1 file not found, 2 malformed
	 * URL, 3 storage limit, 4 other failure or retries used up, 6 checksum mismatch.
	 */
	public interface DownloadListener2 {
		public void onDownloadComplete (DownloadTask task);
		public void onDownloadError (DownloadTask task, int errorCode);
	}

	/**
	 * Minimum free bytes that must remain on the volume before a storage-directory file may be
	 * downloaded.
	 */
	private long preservedSize;
	/**
	 * Ceiling for availableSpace plus the new file's expected length.
	 */
	private long maxUsedSize;
	private PriorityQueue<DownloadTask> pendingQueue;
	private List<DownloadTask> pausedTasks;
	/**
	 * While set, enqueue parks tasks in pausedTasks instead of queueing them.
	 */
	private boolean paused;
	private ExecutorService executor;
	/**
	 * Starts from DeviceInfo2's getUsedSpace, grows with each successful storage-directory
	 * download, and is reloaded by refreshAvailableSpace.
	 */
	private long availableSpace;
	private Context context;
	private DbStore downloadHandler;
	
	public DownloadManager2 (Context context, long preservedSize, long maxUsedSize) {
		this.preservedSize = 0;
		this.maxUsedSize = 0;
		this.pendingQueue = null;
		this.pausedTasks = null;
		this.paused = false;
		this.executor = null;
		this.availableSpace = 0;
		this.context = null;
		this.downloadHandler = null;
		
		this.context = context;
		// Capacity 10 is only the initial size; order comes from PriorityComparator.
		pendingQueue = new PriorityQueue<DownloadTask> (10, new DownloadTask.PriorityComparator ());
		pausedTasks = new ArrayList<DownloadTask> ();
		
		// One thread means this manager's downloads never run in parallel.
		executor = Executors.newSingleThreadExecutor ();
		availableSpace = DeviceInfo2.getInstance (this.context).getUsedSpace ();
		this.preservedSize = preservedSize;
		this.maxUsedSize = maxUsedSize;
		ComponentRegistry builder = new ComponentRegistry ();
		downloadHandler = builder.getDbStore ();
	}
	
	/**
	 * Synchronized because workers poll on the executor thread while enqueue, pause and
	 * replaceQueue change the queue from callers' threads.
	 */
	private synchronized DownloadTask pollNext () {
		return pendingQueue.poll ();
	}

	public final void refreshAvailableSpace () {
		availableSpace = DeviceInfo2.getInstance (this.context).getUsedSpace ();
	}
	
	public final void setPreservedSize (long val) { this.preservedSize = val; }
	public final void setMaxUsedSize (long val) { this.maxUsedSize = val; }
	
	/**
	 * A worker that runs after pause has emptied the queue polls null and exits without doing
	 * anything.
	 */
	public final synchronized void enqueue (DownloadTask task) {
		if (this.paused) {
			pausedTasks.add (task);
		} else {
			pendingQueue.add (task);
			executor.execute (new DownloadWorker ());
		}
	}
	
	/**
	 * Drains the caller's queue, leaving it empty; workers submitted earlier for the cleared tasks
	 * still run and either take a replacement task or find nothing.
	 */
	public final synchronized void replaceQueue (PriorityQueue<DownloadTask> replacement) {
		pendingQueue.clear ();
		
		while (!replacement.isEmpty ()) {
			pendingQueue.add (replacement.poll ());
			executor.execute (new DownloadWorker ());
		}
	}
	
	/**
	 * Reports each task's priority field, which the comparator does not use for ordering;
	 * duplicate values collapse in the set.
	 */
	public final synchronized Set<Integer> getPendingPriorities () {
		Object[] tasks = pendingQueue.toArray ();
		Set<Integer> result = new HashSet<Integer> ();
		
		for (int i = 0; i < tasks.length; ++i) {
			result.add (((DownloadTask)tasks[i]).getPriority ());
		}
		
		return result;
	}
	
	/**
	 * Workers already submitted stay in the executor and will find an empty queue.
	 */
	public final synchronized void pause () {
		if (!this.paused) {
			this.paused = true;
			
			while (!this.pendingQueue.isEmpty ()) {
				this.pausedTasks.add (this.pendingQueue.poll ());
			}
		}
	}
	
	public final synchronized void resume () {
		if (this.paused) {
			this.paused = false;
			
			// Tasks go back in the queue here, with one worker submitted for each.
			for (DownloadTask task : this.pausedTasks) {
				this.pendingQueue.add (task);
				executor.execute (new DownloadWorker ());
			}
			
			// Cleared after the loop because removing inside the for-each would throw
			// ConcurrentModificationException.
			this.pausedTasks.clear ();
		}
	}
	
	final class DownloadWorker implements Runnable {

		private static final int SOCKET_TIMEOUT = 5000;

		/**
		 * Takes its task from the queue at run time, not at submission, and returns as soon as an
		 * outcome is reported.
		 */
		@Override
		public final void run () {
			DownloadTask task = DownloadManager2.this.pollNext ();
			
			if (task != null) {
				DownloadListener2 listener = task.getListener ();

				try {
					// -1 means unknown length: no Range header is sent and the reuse check
					// compares the offset with -1.
					long length = -1;

					if (task.hasTotalLength ()) {
						length = task.getTotalLength ();
					}

					// space limits only apply to files inside the storage directory
					boolean isCacheDir = task.getFilePath ().contains (
							DeviceInfo2.getInstance (DownloadManager2.this.context).getStorageDir ()
					);

					if (isCacheDir &&
							DeviceInfo2.getFreeSpace (task.getFilePath()) < DownloadManager2.this.preservedSize) {
						Logger.w ("no space for download creative (preserved size)");
						if (listener != null) listener.onDownloadError (task, 3);
						return;
					}

					// Also error 3; for example availableSpace of 90 MB plus a 20 MB file exceeds
					// a 100 MB maxUsedSize.
					if (isCacheDir &&
							(DownloadManager2.this.availableSpace + task.getTotalLength ()) > DownloadManager2.this.maxUsedSize) {
						Logger.w ("no space for download creative (used size)");
						if (listener != null) listener.onDownloadError (task, 3);
						return;
					}

					// Blocks while the DbStore considers the file still being written, so the
					// completeness check below sees its final state.
					DownloadManager2.this.downloadHandler.awaitFileReady (task);

					// validate file
					if (DownloadManager2.this.downloadHandler.isDownloadComplete(task)) {
						if (listener != null) listener.onDownloadComplete (task);
						return;
					}

					File file = new File (task.getFilePath ());

					// A shorter existing file resumes from its current length, e.g. 400 of 1000
					// bytes gives offset 400 and later Range bytes=400-999; otherwise the offset
					// restarts at 0, and createNewFile leaves an existing file as is.
					if (file.exists () && file.length () < task.getTotalLength ()) {
						task.setDownloadOffset (file.length ());
					} else {
						file.createNewFile ();
						task.setDownloadOffset (0);
					}

					// The DbStore may report the file already usable, or empty it and reset the
					// offset to 0.
					boolean hasReusedFile = DownloadManager2.this.downloadHandler.tryReuseFile(
							file,
							task,
							length
					);

					if (hasReusedFile) {
						if (listener != null) listener.onDownloadComplete (task);
						return;
					}

					InputStream is = null;
					HttpURLConnection httpConnection = null;
					byte[] buffer = new byte[8192];
					RandomAccessFile fos = null;

					// Built outside the retry loop, so a malformed task URL reaches the outer
					// catch as error 4, not error 2.
					URL url = new URL (task.getUrl ());

					// retryCount is decremented before each request, so the default 3 allows three
					// requests, and each redirect uses one of them.
					while (task.getRetryCount () > 0) {
						try {
							Logger.w ("%s", task.getUrl ());

							task.setRetryCount (task.getRetryCount () - 1);
							httpConnection = (HttpURLConnection) url.openConnection ();
							httpConnection.setConnectTimeout (SOCKET_TIMEOUT);
							httpConnection.setReadTimeout (SOCKET_TIMEOUT);
							httpConnection.setRequestMethod ("GET");
							// Redirects are followed by hand below so each hop counts against
							// retryCount.
							httpConnection.setInstanceFollowRedirects (false);

							if (length != -1) {
								httpConnection.setRequestProperty ("Range", String.format ("bytes=%d-%d", task.getDownloadOffset (), length - 1));
							}

							httpConnection.connect ();
							int code =  httpConnection.getResponseCode ();

							// The next attempt uses the Location URL; a malformed one ends the
							// task with error 2.
							if (code / 100 == 3) {
								// is a redirect
								String newURL = httpConnection.getHeaderField ("Location");
								url = new URL (newURL);
								closeQuietly (is, fos, httpConnection);
							}
							else if (code == 200 || code == 206) {
								// "rwd" writes file content synchronously to storage with each
								// write.
								fos = new RandomAccessFile (file, "rwd");
								if (code == 200) {
									// A full body always starts the file from empty.
									task.setDownloadOffset (0);
									fos.setLength (0);
								}
								// For 206, writing continues at the offset sent in the Range
								// header.
								fos.seek (task.getDownloadOffset ());
								is = httpConnection.getInputStream ();
								int n;

								while ((n = is.read (buffer)) != -1) {
									fos.write (buffer, 0, n);
									// Tracks bytes on disk, so an attempt that fails mid-stream is
									// resumed from here by the next request.
									task.setDownloadOffset (task.getDownloadOffset () + n);
								}

								// download finished, validate file against its checksum
								boolean isInvalidFile = task.getChecksum () != null && !task.getChecksum ().equals (DeviceInfo2.computeChecksum (task.getFilePath ()));
								// The listener hears the result before the streams close and
								// before a mismatched file is deleted.
								if (listener != null) {
									if (isInvalidFile) {
										listener.onDownloadError (task, 6);
									} else {
										listener.onDownloadComplete (task);
									}

								}

								closeQuietly (is, fos, httpConnection);

								if (isInvalidFile) {
									file.delete ();
								} else {
									isCacheDir = task.getFilePath ().contains (
											DeviceInfo2.getInstance (DownloadManager2.this.context).getStorageDir ()
									);

									if (isCacheDir) {
										// Counts the expected length, not the bytes received,
										// toward maxUsedSize.
										DownloadManager2.this.availableSpace += task.getTotalLength ();
									}
								}

								return;
							}
							else {
								// Any other status closes the connection and tries again while
								// retries remain.
								closeQuietly (is, fos, httpConnection);
							}
						}
						catch (FileNotFoundException e) {
							// this is no retryable
							if (listener != null) listener.onDownloadError (task, 1);
							// RandomAccessFile throws this exception when the file cannot be
							// opened for writing.
							closeQuietly (is, fos, httpConnection);
							return;
						}
						catch (MalformedURLException e) {
							// this is no retryable
							if (listener != null) listener.onDownloadError (task, 2);
							closeQuietly (is, fos, httpConnection);
							return;
						}
						catch (Exception e) {
							// Other failures, such as timeouts, are retried while retryCount
							// lasts.
							Logger.e (e);
							closeQuietly (is, fos, httpConnection);

							// If the file already matches its hash, the worker reports completion
							// and stops.
							if (DownloadManager2.this.downloadHandler.isDownloadComplete(task)) {
								Logger.w ("[%s] error but has download ok", task.getFileName ());
								if (listener != null) listener.onDownloadComplete (task);
								return;
							}
						}
					}

					// all retries failed
					if (listener != null) listener.onDownloadError (task, 4);
				}
				catch (Exception e) {
					// Failures outside the retry loop, such as an IOException from createNewFile
					// or an interrupt in awaitFileReady, are reported as error 4 without retrying.
					if (listener != null) listener.onDownloadError (task, 4);
				}
			}
		}
		
		/**
		 * Each resource is closed separately so a failing close does not skip the others.
		 */
		private void closeQuietly (InputStream is, RandomAccessFile fos, HttpURLConnection httpConnection) {
			if (is != null) { try { is.close (); } catch (IOException ex) { } }
			if (fos != null) { try { fos.close (); } catch (IOException ex) { } }
			if (httpConnection != null) { httpConnection.disconnect (); }
		}
	}
	
}
