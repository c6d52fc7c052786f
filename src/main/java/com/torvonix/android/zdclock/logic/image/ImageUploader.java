/*
 * Tracks the upload state of local image files by path and uploads them one at a time on a single
 * background thread. Callers first register paths with enqueue, which marks each new path as
 * queued, then call uploadPending. When the network is available, uploadPending moves every
 * queued, rejected or errored entry to uploading and submits one UploadTask for it. Each task
 * posts the file bytes, reads result_code from the parsed response and records the outcome in the
 * shared map: uploaded on 200 or 304, rejected on any other code, error on IOException. On success
 * it also stores the path in the cache; the map is concurrent because the worker thread writes to
 * it while callers scan it.
 */
package com.torvonix.android.zdclock.logic.image;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdclock.logic.impl.ApiRequestHelper;
import com.torvonix.common.screen.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageUploader {
	
	/**
	 * Created by the first getInstance call with that call's context; later calls return the same
	 * object and ignore the context they pass.
	 */
	private static ImageUploader instance;
	private Context context;
	private ExecutorService executor;
	private CacheManager imageCache;
	
	// 本地图片上传状态 path => state
	// 1 = uploaded, 2 = uploading, 3 = queued, 4 = rejected by server, 5 = upload error
	private Map<String, Integer> uploadStates;

	private ImageUploader(Context context) {
		this.context = context;
		this.uploadStates = new ConcurrentHashMap<String, Integer>();
		// A single worker thread means submitted uploads run strictly one after another, in the
		// order uploadPending submits them.
		this.executor = Executors.newFixedThreadPool(1);
		this.imageCache = CacheManager.getInstance(this.context);
	}
	
	public static ImageUploader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUploader(context);
		}
		
		return instance;
	}
	
	public final void enqueue(List<String> filePaths) {
		for (int i = 0, len = filePaths.size(); i < len; i++) {
			// A path already in the map keeps its current state, so enqueueing an uploaded (1) or
			// in-flight (2) path again does not reset it.
			if (!uploadStates.containsKey(filePaths.get(i))) {
				uploadStates.put(filePaths.get(i), 3);
			}
		}
	}

	public final boolean uploadPending() {
		// With no network nothing is submitted and every state is left unchanged; the method
		// returns true on this path and on the other.
		if (!NetworkUtils.isAvailable(context)) {
			return true;
		}
		
		final int UPLOAD = 2;
		
		for (Map.Entry<String, Integer> entry: uploadStates.entrySet()) {
		    String path = entry.getKey();
		    int state = entry.getValue();
		    // States 1 and 2 are skipped, so a second call while an upload is running does not
		    // submit the same path twice; marking 2 before execute keeps that true even before the
		    // task starts.
		    if (state == 3 || state == 5 || state == 4) {
		    	uploadStates.put(path, UPLOAD);
       		    executor.execute(new UploadTask(path));
		    }
		}
		
		return true;
	}
	
	final class UploadTask implements Runnable {
		
		String path;
		
		public UploadTask(String path) {
			this.path = path;
		}
		
		@Override
		public final void run() {
			// Starts as upload error, so if an IOException cuts the request short the entry ends
			// at 5 and the next uploadPending retries it.
			int state = 5;
			
			try {
			    Log.d("ImgUploadTask", "上传图片:" + path);
			    // The name and extension below are taken from this URL, which always ends in
			    // ".jpg", not from the local path.
			    String url = "http://img.upload.example/1/pic" + File.separator + FileUtils.getBaseName(path) + ".jpg";
			    String fileName = FileUtils.getFileName(url);
			    String extension = FileUtils.getFileExtension(fileName);
				String contentType = extension.endsWith("jpg") ? "image/jpeg" : 
					extension.endsWith("png") ? "image/png" :
					extension.endsWith("bmp") ? "image/bmp" : 
					extension.endsWith("gif") ? "image/gif" : "";
			    HttpURLConnection conn = HttpUtils.uploadFile(ApiRequestHelper.getInstance(context).buildRequestUrl(url), fileName, contentType, FileUtils.readBytes(new File(path)));
			    ApiRequestHelper apiHelper = ApiRequestHelper.getInstance(context);
			    Map<String, Object> result = apiHelper.parseResponse(conn.getInputStream());
			    // Both 200 and 304 count as uploaded; any other code marks the path rejected (4).
			    switch ((Integer) result.get("result_code")) {
			    case 200:
			    case 304:
			    	state = 1;
			        break;
			    default:
			    	state = 4;
			    	Log.d("ImgUploadTask", "上传图片失败:" + path);
			        break;
			    }
			} catch (IOException e) {
				Log.d("ImgUploadTask", "上传图片异常:" + path);
			    e.printStackTrace();
			}
			
			// Written after the try, so a run that returns normally or hits an IOException
			// replaces the uploading state with 1, 4 or 5.
			uploadStates.put(path, state);
			
			if (state == 1) {
				// The path goes into the cache only after the server accepted it.
				imageCache.store(CacheType.Local, CacheType.UserData, path);
				Log.d("ImgUploadTask", "上传图片成功:" + path);
			}
		}
		
	}

}
