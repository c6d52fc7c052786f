/*
 * Chooses directories for creatives and data, using the app's external files directory when it is
 * writable and otherwise the root passed to isAllowed. isAllowed sets the paths that getTag and
 * setFilterList report, so it must run before either of them.
 */
package com.elderix.sdk.util;

import android.content.Context;

import java.util.ArrayList;

import com.elderix.sdk.callback.AppFilter;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.config.SdkEnvironment;

public final class StoragePaths implements AppFilter {
	private String appSubDir;
	private String rootDir;
	private String dataDir;
	private boolean externalStorageWritable;
	
	public StoragePaths() {
		this.appSubDir = null;
		this.rootDir = null;
		this.dataDir = null;
		this.externalStorageWritable = false;
	}
	
	@Override
	public final String getTag() {
		return rootDir;
	}
	
	@Override
	public final void setFilterList(ArrayList<String> filterList) {
		// Which pair of paths is added depends on isDdad, and each value is whatever the last
		// isAllowed call set, or null before that call.
		if (AdConfigUrls.isDdad) {
			filterList.add(rootDir);
			filterList.add(dataDir);
		} else {
			filterList.add(appSubDir);
			filterList.add(rootDir);
		}
	}
	
	@Override
	public final boolean isAllowed(Context context, String root) {
		boolean rtn = true;
		
		try {
			// getExternalFilesDir returns null when external storage is unavailable, so it is
			// checked before canWrite is called on it.
			externalStorageWritable = (null != context.getExternalFilesDir(null)) && context.getExternalFilesDir(null).canWrite();

			if (AdConfigUrls.isDdad) {
				if (externalStorageWritable) {
					this.rootDir = context.getExternalFilesDir(null) + SdkEnvironment.pathSuffix + "/Creatives/";
					dataDir = context.getExternalFilesDir(null) + SdkEnvironment.pathSuffix + "/Data/";
				} else {
					this.rootDir = root;
					dataDir = context.getFilesDir() + SdkEnvironment.pathSuffix + "/Data/";
				}
			} else {
				if (!externalStorageWritable) {
					this.rootDir = root;
				} else {
					// The subdirectory uses the first eight characters of the CRYSTAL_ID. If
					// getCrystalId returns null, the exception is caught below and isAllowed
					// returns false.
					String prefix = DeviceInfo.getCrystalId(context).substring(0, 8);
					this.appSubDir = SdkEnvironment.pathSuffix + "/" + prefix;
					this.rootDir = context.getExternalFilesDir(null) + appSubDir + "/Creatives/";
				}
			}
		} catch(Exception e) {
			Logger.e(e);
			rtn = false;
		}
		
		return rtn;
	}
}
