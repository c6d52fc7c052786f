/*
 * Downloads a URL to a file on an AsyncTask background thread and reports start, progress,
 * completion, error and cancel to listeners through DownloadHandler. start registers a listener,
 * normalizes the directory, executes the task and returns the target path at once, before the file
 * exists. download opens the stream through DownloadConnection and writes it in chunks of up to
 * 1024 bytes, posting progress after each chunk and then the absolute path. cancel may run on
 * another thread: it flags and disconnects the connection, drops queued progress and completion
 * messages, and posts a cancel message. The I/O failure that cancel causes in download is then not
 * reported as an error.
 */
package com.torvonix.android.zdclock.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class FileDownloader extends AsyncTask {

	/**
	 * Null until addListener is first called. While it is null, download skips the start and
	 * null-stream messages, and the handler ignores all others.
	 */
	List<DownloadListener> listeners;

	public interface DownloadListener {
		void onStart(long fileSize);

		void onProgress(long currSize);

		void onComplete(String filePath);

		void onError();

		void onCancel();
	}

	/**
	 * Holds the live HTTP connection so that cancel on another thread can disconnect it. Both
	 * fields are volatile so each thread sees the other's writes.
	 */
	private static final class DownloadConnection {
		private long contentLength;
		private volatile boolean cancelled;
		private volatile HttpURLConnection connection;

		public final long getContentLength() {
			return contentLength;
		}

		public final InputStream connect(String urlStr) throws IOException {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10 * 1000);
			// The flag is checked after connecting, so a cancel that arrived during connect closes
			// the connection and ends the download with an IOException.
			connection.connect();
			if (cancelled) {
				connection.disconnect();
				throw new IOException("Download cancelled");
			}
			InputStream input = connection.getInputStream();
			// HttpURLConnection reports -1 when the server sends no length, and that value reaches
			// onStart unchanged.
			contentLength = connection.getContentLength();

			return input;
		}

		public final void cancel() {
			cancelled = true;
			// Before connect the connection is null, so only the flag is set, and connect sees it
			// afterwards.
			if (connection != null) {
				connection.disconnect();
			}
		}

		public final boolean isCancelled() {
			return cancelled;
		}
	}

	private final DownloadConnection connection = new DownloadConnection();

	/**
	 * Set only after the whole stream was written and both streams closed.
	 */
	private boolean finished = false;

	private FileDownloader() {
	}

	public static FileDownloader newInstance() {
		return new FileDownloader();
	}

	/**
	 * 文件下载，需要先调用该方法开始下载
	 * 
	 * @param url
	 *            文件地址
	 * @param targetDir
	 *            保存目录，可以是目录路径或者是已存在的目录
	 * @param fileName
	 *            保存的文件名称
	 * @param listener
	 *            下载监听者，如果需要监听文件下载的情况，使用该接口
	 * @return 下载文件保存的本地路径
	 */
	public final String start(String url, String targetDir, String fileName, DownloadListener listener) {
		// A null url or directory returns null without starting the task.
		if (url != null && targetDir != null) {
			String filePath = null;
			addListener(listener);
			if (!targetDir.endsWith(File.separator)) {
				targetDir += File.separator;
			}

			// An AsyncTask can execute only once, so each FileDownloader instance runs a single
			// download.
			execute(new String[] { url, targetDir, fileName });

			// For example, targetDir "dl" and fileName "x.bin" return "dl/x.bin" on a platform
			// whose separator is "/". The file is complete only when onComplete fires.
			filePath = targetDir + fileName;

			return filePath;
		}

		return null;
	}

	public final void addListener(DownloadListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<DownloadListener>();
		}

		listeners.add(listener);
	}

	/**
	 * Built when the object is constructed, so it binds to that thread's Looper, and listener
	 * callbacks run there.
	 */
	private Handler handler = new DownloadHandler(this);

	public final void cancel() {
		if (connection != null) {
			connection.cancel();
			// Removing queued progress and completion messages makes cancel the last callback for
			// messages not yet dispatched.
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.sendEmptyMessage(4);
		}
	}

	private Void download(String... params) {
		try {
			InputStream in = connection.connect(params[0]);
			if (in == null) {
				Message msg = handler.obtainMessage(3);
				handler.sendMessage(msg);
			} else {
				int totalSize = 0;
				if (listeners != null) {
					Message msg = handler.obtainMessage(0);
					// The content length is boxed into obj, and the handler reads it back through
					// toString.
					msg.obj = connection.getContentLength();
					handler.sendMessage(msg);
				}

				String targetDir = params[1];
				String fileName = params[2];

				InputStream input = in;

				if (input == null) {
					if (listeners != null) {
						Message msg = handler.obtainMessage(3);
						msg.obj = new NullPointerException();
						handler.sendMessage(msg);
					}
				} else {
					File target = new File(targetDir, fileName);
					// Creates any missing parent directories of the target before opening it.
					target.getParentFile().mkdirs();
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(target);
					} catch (IOException e) {
						input.close();
						// If the output file cannot be opened, the input and the connection are
						// closed, and the exception reaches the outer catch as an error.
						connection.connection.disconnect();
						throw e;
					}

					byte[] buffer = new byte[1024];
					try {
						int len = 0;
						// read returns -1 at the end of the stream. Each chunk posts a progress
						// message carrying the running byte total.
						while ((len = input.read(buffer)) >= 0) {
							fos.write(buffer, 0, len);
							totalSize += len;
							Message msg = handler.obtainMessage(1);
							msg.arg1 = totalSize;
							handler.sendMessage(msg);
						}
					} finally {
						fos.close();
						input.close();
					}

					// Reached only when the loop ends normally. A read failure, such as the one
					// cancel causes, skips it and goes to the catch.
					finished = true;

					// Drops a start message that is still queued, so onComplete does not follow a
					// late onStart.
					handler.removeMessages(0);
					Message msg = handler.obtainMessage(2);
					msg.obj = target.getAbsolutePath();
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			Message msg = null;
			// A failure that follows cancel() is already reported by cancel(); any other failure
			// is reported as an error carrying the exception.
			if (!connection.isCancelled()) {
				msg = handler.obtainMessage(3);
				msg.obj = e;
				handler.sendMessage(msg);
			}

			Log.e("ZDClock", "DownloadManager:" + e.toString());
		}

		return null;
	}

	public final boolean isFinished() {
		return finished;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The params array is the String[] built in start, so the cast holds for downloads started
		// through start.
		return download((String[]) params);
	}
}
