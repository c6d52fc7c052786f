/*
 * Manages bitmaps cached under /.zdclock/cache. getBitmap uses external storage when available and
 * the app cache directory otherwise, while the other methods use the external path. getBitmap
 * fetches and stores an image and falls back to an earlier copy, saveHeadBitmap writes a per-key
 * head image, and downloadFile downloads into the cache. preloadBitmap hands the work to the
 * shared BitmapLoader.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.BitmapLoader;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.common.utils.FileCache;
import com.torvonix.common.screen.HttpUtils;

import java.io.File;
import java.io.IOException;

public final class ClockUpdater {

	/**
	 * Always fetches from the url first and then tries to save under the url's file name. If the
	 * save fails, an earlier copy is decoded when one exists; otherwise the fetched bitmap,
	 * possibly null, is returned. A failure to create the directory returns null even if a bitmap
	 * was fetched.
	 */
	public static Bitmap getBitmap(Context ctx, String url) {
		String fileName = FileUtils.getFileName(url);
		String dirPath;

		if (StorageUtils.isExternalStorageAvailable()) {
			dirPath = StorageUtils.getExternalPath("/.zdclock/cache");
		} else {
			File cacheDir = ctx.getCacheDir();
			dirPath = cacheDir.getPath();
		}

		File targetFile = new File(dirPath, fileName);
		// Existence is checked before the save, so a failed write can still fall back to the
		// previous copy.
		boolean ifExist = targetFile.exists() && targetFile.isFile();
		Bitmap bitmap = BitmapUtils.loadFromUrl(url);

		try {
			StorageUtils.ensureDir(dirPath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		if (!BitmapUtils.save(bitmap, targetFile.getPath())) {
			if (ifExist) {
				return BitmapFactory.decodeFile(targetFile.getPath());
			} else {
				return bitmap;
			}
		}
		return bitmap;
	}

	/**
	 * Any earlier file for the key is deleted first, so a failed save leaves no stale image.
	 * Directory errors are ignored, show up as a failed save, and return null.
	 */
	public static File saveHeadBitmap(Bitmap bitmap, String key) {
		String dirPath = StorageUtils.getExternalPath("/.zdclock/cache");
		String fileName = key + "_head.jpeg";
		String filePath = dirPath + "/" + fileName;

		File file = new File(dirPath, fileName);
		if (file.exists() && file.isFile()) {
			file.delete();
		}

		try {
			StorageUtils.ensureDir(dirPath);
		} catch (IOException e) {
		} catch (StorageUtils.StorageException e) {
		}

		if (BitmapUtils.save(bitmap, filePath)) {
			return new File(filePath);
		}

		return null;
	}

	/**
	 * Downloads the image at url into /.zdclock/cache under FileUtils.getCacheFileName(url), where
	 * the account code looks for the avatar. Null when the download or the write fails.
	 */
	public static File downloadFile(Context context, String url) {
		Bitmap bitmap = HttpUtils.download(url);
		String dirPath = StorageUtils.getSdcardPath("/.zdclock/cache");
		try {
			StorageUtils.ensureDir(dirPath);
		} catch (Exception e) {
			return null;
		}
		String filePath = dirPath + "/" + FileUtils.getCacheFileName(url);
		// A null bitmap short-circuits the check, so save is never called with null.
		return bitmap != null && BitmapUtils.save(bitmap, filePath) ? new File(filePath) : null;
	}

	public static void preloadBitmap(Context context, String url, FileCache.CacheManager.CacheType cacheType) {
		// Nothing is returned; caching follows the given cache type inside BitmapLoader.
		BitmapLoader.getInstance(context).load(url, cacheType);
	}

}
