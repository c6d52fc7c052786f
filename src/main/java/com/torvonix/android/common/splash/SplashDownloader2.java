/*
 * Downloads a list of splash images into one directory on the calling thread. It checks free
 * space, skips files whose recorded MD5 still matches, and reports result codes for each item and
 * for the whole run. A DownloadTask subclass supplies the two callbacks, and run walks the items
 * in order. downloadTo streams each URL into its file while hashing it, and the hex digest is
 * stored in the splash_hash preferences under the item name for the next run's skip check.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.torvonix.lib.common.net.HttpFetcher;
import com.torvonix.lib.common.util.ByteUtils;
import com.torvonix.android.common.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

public final class SplashDownloader2 {

	/**
	 * onItemResult reads this list by index, so the list must not change while a task runs.
	 */
	List<SplashItem> items;

	private File dir;
	private Context context;

	public SplashDownloader2(Context context, List<SplashItem> items, File dir) {
		this.context = context;
		this.items = items;
		this.dir = dir;
	}

	// Result codes:
	// 0: 成功
	// 1: 部分成功
	// 2: 下载失败，目标目录有问题
	// 3: 下载失败，请求出错
	// 4: 已经下载，无需下载
	// 5: 空间不足

	public interface DownloadListener2 {
		// called in the same thread
		public void onComplete(int errcode);

		public void onItemDone(int errcode, SplashItem item, File image);
	}

	public static final class SplashItem {
		public String name;
		public String url;
		public String hash;
	}

	abstract class DownloadTask implements Runnable {
		protected abstract void onComplete(int errcode);

		protected abstract void onItemResult(int errcode, int index,
				String path);

		public void run() {
			// A missing directory is created; if that fails, code 2 is reported with no item
			// callbacks.
			if (dir.exists() || dir.mkdirs()) {
				int errcode = 0;
				if (dir.isDirectory() && dir.canRead() && dir.canWrite()) {
					// The threshold is 1,048,576 bytes; below it the run ends with code 5 before
					// any item is tried.
					if (StorageUtils.getAvailableBytes(dir.getAbsolutePath()) < (1 * 1024 * 1024)) {
						errcode = 5;
						onComplete(errcode);
					} else {
						boolean succ = true;
						for (int i = 0; i < items.size(); i++) {
							SplashItem item = items.get(i);
							File image = new File(dir, item.name);
							SharedPreferences config = context
									.getSharedPreferences("splash_hash",
											Context.MODE_PRIVATE);
							String hash = config.getString(item.name, null);
							// An item is skipped only when the stored hash equals the expected
							// one, ignoring case, and the file exists; deleting the file forces a
							// fresh download.
							boolean existed = hash != null
									&& hash.equalsIgnoreCase(item.hash)
									&& new File(dir, item.name).exists();
							if (existed) {
								errcode = 4;
							} else {
								StringBuilder newHash = new StringBuilder();
								errcode = downloadTo(item.url, image, newHash);
								// The hash is recorded only after a full download, so a failed
								// item is retried on the next run.
								if (errcode == 0) {
									config.edit()
											.putString(item.name,
													newHash.toString())
											.commit();
								}
							}
							onItemResult(errcode, i, image.getPath());
							// Skipped items (4) do not spoil success; any other failure makes the
							// overall code 1, even when every item failed.
							if (errcode != 0
									&& errcode != 4) {
								succ = false;
							}
						}
						errcode = succ ? 0 : 1;
						onComplete(errcode);
					}
				} else {
					errcode = 2;
					onComplete(errcode);
				}
			} else {
				onComplete(2);
			}
		}

		private boolean isInsideDir(File base, File file) throws IOException {
			String basePath = base.getCanonicalPath();
			// The trailing separator stops a sibling such as /data/splash2 from passing for
			// /data/splash.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		}

		private int downloadTo(String url, File result, StringBuilder hash) {
			try {
				if (!isInsideDir(dir, result)) {
					return 2;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return 2;
			}

			if (!result.exists()) {
				try {
					result.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return 2;
				}
			}

			if (!result.canWrite()) {
				return 2;
			}

			// Parameters from SplashConfigLoader.buildParams are appended to the item URL as query
			// parameters.
			Map<String, String> params = SplashConfigLoader.buildParams(context);
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			url = builder.toString();

			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;
			InputStream is = null;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				DigestOutputStream dos = new DigestOutputStream(
						new FileOutputStream(result), md);
				bos = new BufferedOutputStream(dos);
				is = new HttpFetcher().openStream(url);
				if (is != null) {
					bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024 * 8];
					int read = 0;
					while ((read = bis.read(buffer)) >= 0) {
						bos.write(buffer, 0, read);
					}
					bos.flush();
					// The digest covers exactly the bytes written to the file, so it is the file's
					// MD5 and is not checked against item.hash here.
					hash.replace(0, hash.length(), ByteUtils.toHexString(md.digest()));
					return 0;
				}
				// A null stream from the fetcher counts as a request error.
				return 3;
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return 2;
			} catch (IOException e) {
				e.printStackTrace();
				return 3;
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
